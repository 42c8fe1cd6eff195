/*
 * Wraps a vanilla GeodeFeature and, once that geode generates, places at most one block from
 * ModBlocks near it. tryPlaceMarker scans a cube of radius 12 around the origin, clipped in x and
 * z to the origin chunk's bounds. The first pass looks for a free spot beside any of four listed
 * block types. The fallback pass accepts any free spot with one of those types within two blocks.
 * A free spot, per isSpawnableAir, is two stacked positions passing the m_60795_ test above one
 * that fails it.
 */
package net.Talrabex.spellranks.common.worldgen.feature;

import com.mojang.serialization.Codec;

import net.Talrabex.spellranks.common.block.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.GeodeFeature;
import net.minecraft.world.level.levelgen.feature.configurations.GeodeConfiguration;

public class AmethystGeodeWithCrabMarkerFeature extends Feature<GeodeConfiguration> {

    /**
     * One shared GeodeFeature, built with the same codec constant used at registration; each call
     * hands it the caller's context unchanged.
     */
    private static final GeodeFeature VANILLA_GEODE = new GeodeFeature(GeodeConfiguration.f_160812_);

    public AmethystGeodeWithCrabMarkerFeature(Codec<GeodeConfiguration> pCodec) {
        super(pCodec);
    }

    /**
     * Returns false when the wrapped geode was not generated, and then no marker is tried. After a
     * successful geode the result is true even if no marker spot is found.
     */
    @Override
    public boolean m_142674_(FeaturePlaceContext<GeodeConfiguration> pContext) {
        // 1) Generate the real vanilla geode first
        boolean placed = VANILLA_GEODE.m_142674_(pContext);
        if (!placed) return false;

        tryPlaceMarker(pContext.m_159774_(), pContext.m_159777_(), pContext.m_225041_());
        return true;
    }

    private static void tryPlaceMarker(WorldGenLevel level, BlockPos origin, RandomSource random) {
        // Only x and z are bounded by the chunk. y is not clipped, so every pass covers 25 layers,
        // from origin y - 12 to origin y + 12.
        ChunkPos cp = new ChunkPos(origin);
        int minX = cp.m_45604_();
        int maxX = cp.m_45608_();
        int minZ = cp.m_45605_();
        int maxZ = cp.m_45609_();

        // A radius of 12 gives 25 offsets per axis, up to 15625 probes per pass. If origin x
        // equals minX, offsets -12 to -1 fail the bound check, leaving 13 x values.
        int r = 12;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        // 2) Prefer placing next to a real geode block of this chunk
        for (int dy = -r; dy <= r; dy++) {
            int y = origin.m_123342_() + dy;

            for (int dx = -r; dx <= r; dx++) {
                int x = origin.m_123341_() + dx;
                if (x < minX || x > maxX) continue;

                for (int dz = -r; dz <= r; dz++) {
                    int z = origin.m_123343_() + dz;
                    if (z < minZ || z > maxZ) continue;

                    cursor.m_122178_(x, y, z);
                    BlockState s = level.m_8055_(cursor);

                    // The same four-type test appears in looksLikeGeodeInterior, so changes to the
                    // set must be made in both places.
                    if (s.m_60713_(Blocks.f_152491_) || s.m_60713_(Blocks.f_152490_) || s.m_60713_(Blocks.f_152497_) || s.m_60713_(Blocks.f_152597_)) {
                        if (tryPlaceAdjacentMarker(level, cursor)) {
                            return; // success
                        }
                    }
                }
            }
        }

        // 3) Fallback: find any valid empty position directly inside this chunk
        // "Empty" here: air at pos, air above, and solid below.
        for (int dy = -r; dy <= r; dy++) {
            for (int dx = -r; dx <= r; dx++) {
                int x = origin.m_123341_() + dx;
                if (x < minX || x > maxX) continue;

                for (int dz = -r; dz <= r; dz++) {
                    int z = origin.m_123343_() + dz;
                    if (z < minZ || z > maxZ) continue;

                    int y = origin.m_123342_() + dy;
                    cursor.m_122178_(x, y, z);

                    if (!isSpawnableAir(level, cursor)) continue;

                    // Only accept positions that look like they are inside/near a geode shell
                    // This keeps it visually tied to the geode.
                    if (!looksLikeGeodeInterior(level, cursor)) continue;

                    placeMarker(level, cursor);
                    return;
                }
            }
        }
    }

    /**
     * Neighbours are tried in Direction.values() order, and the first one passing isSpawnableAir
     * receives the marker. It returns false when none of the six qualify, which lets the caller
     * keep scanning.
     */
    private static boolean tryPlaceAdjacentMarker(WorldGenLevel level, BlockPos geodeBlockPos) {
        // Try all 6 neighbors.
        for (Direction dir : Direction.values()) {
            BlockPos candidate = geodeBlockPos.m_121945_(dir);
            if (!isSpawnableAir(level, candidate)) continue;

            placeMarker(level, candidate);
            return true;
        }
        return false;
    }

    private static boolean isSpawnableAir(WorldGenLevel level, BlockPos pos) {
        return level.m_8055_(pos).m_60795_()
                && level.m_8055_(pos.m_7494_()).m_60795_()
                && !level.m_8055_(pos.m_7495_()).m_60795_();
    }

    private static void placeMarker(WorldGenLevel level, BlockPos pos) {
        BlockState marker = ModBlocks.AMETHYST_GEODE_CRAB_MARKER.get().m_49966_();
        level.m_7731_(pos, marker, 2);
    }

    /**
     * Checks the 5×5×5 cube centred on pos (125 positions, including pos itself) and returns true
     * on the first listed type. Unlike the main scan, it is not clipped to the chunk bounds.
     */
    private static boolean looksLikeGeodeInterior(WorldGenLevel level, BlockPos pos) {
        // Cheap check: if there are geode blocks nearby in a small cube, we assume we're "inside" or at least in the geode zone.
        // Keeps markers from spawning away from the geode when caverns/other features are nearby.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                for (int dz = -2; dz <= 2; dz++) {
                    BlockState s = level.m_8055_(pos.m_7918_(dx, dy, dz));
                    if (s.m_60713_(Blocks.f_152491_) || s.m_60713_(Blocks.f_152490_) || s.m_60713_(Blocks.f_152497_) || s.m_60713_(Blocks.f_152597_)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
