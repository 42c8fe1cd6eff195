// Stand-in for Forge's ForgeFlowingFluid: a fluid built from Properties (type, still and flowing forms, bucket).
package net.minecraftforge.fluids;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import java.util.*;
import java.util.function.*;

public abstract class ForgeFlowingFluid extends Fluid {
    private final Supplier<? extends FluidType> fluidType;
    private final Supplier<? extends Item> bucket;

    /**
     * Only the type and bucket are read. In Forge, getSource and getFlowing also return the still
     * and flowing forms.
     */
    protected ForgeFlowingFluid(Properties properties) {
        this.fluidType = properties.fluidType;
        this.bucket = properties.bucket;
    }

    public FluidType getFluidType() {
        return fluidType.get();
    }

    @Override
    public Item m_6859_() {
        return bucket == null ? Items.f_41852_ : bucket.get();
    }

    /** Whether the fluid state is a source (FlowingFluid's, left to Source and Flowing). */
    public abstract boolean m_7444_(FluidState state);

    /** The fluid state's amount, 1 to 8 (FlowingFluid's, left to Source and Flowing). */
    public abstract int m_7430_(FluidState state);

    /** A source block of the fluid: always a source, always full. */
    public static class Source extends ForgeFlowingFluid {
        public Source(Properties properties) {
            super(properties);
        }

        @Override
        public boolean m_7444_(FluidState state) {
            return true;
        }

        @Override
        public int m_7430_(FluidState state) {
            return 8;
        }
    }

    public static class Properties {
        private final Supplier<? extends FluidType> fluidType;
        private final Supplier<? extends Fluid> still;
        private final Supplier<? extends Fluid> flowing;
        private Supplier<? extends Item> bucket;

        public Properties(Supplier<? extends FluidType> fluidType, Supplier<? extends Fluid> still, Supplier<? extends Fluid> flowing) {
            this.fluidType = fluidType;
            this.still = still;
            this.flowing = flowing;
        }

        public Properties bucket(Supplier<? extends Item> bucket) {
            this.bucket = bucket;
            return this;
        }
    }
}
