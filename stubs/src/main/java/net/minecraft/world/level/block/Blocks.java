// Stand-in for Minecraft's Blocks: the vanilla blocks the mod names.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class Blocks {
    public static final Block f_50016_ = register("air");
    public static final Block f_50069_ = register("stone");
    public static final Block f_152490_ = register("amethyst_block");
    public static final Block f_152491_ = register("budding_amethyst");
    public static final Block f_152497_ = register("calcite");
    public static final Block f_152597_ = register("smooth_basalt");

    /**
     * Each block here gets default properties; in Minecraft each block has its own, such as air
     * having no collision.
     */
    private static Block register(String id) {
        return BuiltInRegistries.f_256975_.register(new ResourceLocation(id), new Block(BlockBehaviour.Properties.m_284310_()));
    }
}
