// Stand-in for Minecraft's FluidState: a fluid as it stands in a block space (only a parameter type here).
package net.minecraft.world.level.material;

public class FluidState {
}
