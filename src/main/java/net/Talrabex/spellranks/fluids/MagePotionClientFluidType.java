/*
 * Supplies the client-side tint for mage potion fluid stacks, reading a stored RGB value from the
 * stack's CustomPotionColor tag entry and defaulting to white.
 */
package net.Talrabex.spellranks.fluids;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fluids.FluidStack;

public class MagePotionClientFluidType extends SimpleClientFluidType {

    public static final String TAG_CUSTOM_POTION_COLOR = "CustomPotionColor";

    public MagePotionClientFluidType(ResourceLocation stillTexture) {
        super(stillTexture);
    }

    @Override
    public int getTintColor(FluidStack stack) {
        CompoundTag tag = stack.getTag();
        int rgb = 0xFFFFFF;

        if (tag != null && tag.m_128441_(TAG_CUSTOM_POTION_COLOR)) {
            // The mask keeps only the low 24 colour bits, so any high byte in the stored int
            // cannot interfere with the alpha added below.
            rgb = tag.m_128451_(TAG_CUSTOM_POTION_COLOR) & 0xFFFFFF;
        }

        // Alpha is always forced to 0xFF, so stored 0x123456 yields 0xFF123456, and a stack
        // without the entry yields opaque white 0xFFFFFFFF.
        return 0xFF000000 | rgb;
    }
}
