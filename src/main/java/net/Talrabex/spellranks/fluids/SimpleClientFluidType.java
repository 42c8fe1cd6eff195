package net.Talrabex.spellranks.fluids;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;

/** Client side of a fluid type that draws one still texture. */
public class SimpleClientFluidType implements IClientFluidTypeExtensions {
    private final ResourceLocation stillTexture;

    public SimpleClientFluidType(ResourceLocation stillTexture) {
        this.stillTexture = stillTexture;
    }

    @Override
    public ResourceLocation getStillTexture() {
        // Only the still texture is overridden. The flowing and other textures are whatever the
        // interface defaults give.
        return stillTexture;
    }
}
