// Stand-in for Forge's FluidStack: an amount of a fluid with an NBT tag.
package net.minecraftforge.fluids;

import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.material.Fluid;

public class FluidStack {
    private final Fluid fluid;
    private final int amount;
    @Nullable
    private CompoundTag tag;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public FluidStack(Fluid fluid, int amount, @Nullable CompoundTag tag) {
        this(fluid, amount);
        // This stub keeps the tag object itself, while Forge's FluidStack stores a copy.
        this.tag = tag;
    }

    public int getAmount() {
        return amount;
    }

    @Nullable
    public CompoundTag getTag() {
        return tag;
    }
}
