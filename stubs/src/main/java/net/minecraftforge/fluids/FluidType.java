// Stand-in for Forge's FluidType: a fluid's shared properties and client extensions.
package net.minecraftforge.fluids;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.registries.ForgeRegistries;
import java.util.*;
import java.util.function.*;

public class FluidType {
    private final Properties properties;

    public FluidType(Properties properties) {
        this.properties = properties;
    }

    public Component getDescription(FluidStack stack) {
        return Component.m_237115_(getDescriptionId());
    }

    public String getDescriptionId() {
        ResourceLocation id = ForgeRegistries.FLUID_TYPES.getKey(this);
        // Forge builds this key with Util.makeDescriptionId, which turns each '/' in the path into
        // '.'; this stub keeps the path as it is.
        return id == null ? "fluid_type.unregistered" : "fluid_type." + id.m_135827_() + "." + id.m_135815_();
    }

    public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {
    }

    /** The client extensions this type hands over in initializeClient. */
    public IClientFluidTypeExtensions clientExtensions() {
        IClientFluidTypeExtensions[] out = {new IClientFluidTypeExtensions() {}};
        initializeClient(e -> out[0] = e);
        return out[0];
    }

    public static final class Properties {
        public static Properties create() {
            return new Properties();
        }
    }
}
