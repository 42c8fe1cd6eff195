// Stand-in for Minecraft's GeodeFeature, as a plain geode: a calcite shell, an amethyst layer with budding amethyst, hollow inside.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.configurations.GeodeConfiguration;

public class GeodeFeature extends Feature<GeodeConfiguration> {
    public GeodeFeature(Codec<GeodeConfiguration> codec) {
        super(codec);
    }

    /**
     * Sets every block within the radius, the air core included, and always returns true;
     * Minecraft's geode is shaped by noise instead.
     */
    @Override
    public boolean m_142674_(FeaturePlaceContext<GeodeConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        BlockPos o = context.m_159777_();
        RandomSource random = context.m_225041_();
        int r = context.m_159778_().radius();
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
                    if (d > r) continue;
                    BlockPos p = o.m_7918_(dx, dy, dz);
                    Block b = d > r - 1 ? Blocks.f_152497_
                            : d > r - 2 ? (random.m_188503_(12) == 0 ? Blocks.f_152491_ : Blocks.f_152490_)
                            : Blocks.f_50016_;
                    level.m_7731_(p, b.m_49966_(), 2);
                }
            }
        }
        return true;
    }
}
