/*
 * Places one crab from the "cataclysm" mod near a marker block, once, on the server only. onLoad
 * and tick both set spawnAtGameTime to one past the current server.m_46467_() value. tick waits
 * until that value is reached, then checks for the mod, the entity type and a created entity,
 * giving up for good if any is missing. Otherwise it asks findSpawnPos for a spot, retrying 20
 * later if none is found. spawned and spawnAtGameTime are saved as "Spawned" and "SpawnAt", so a
 * finished marker stays finished after a reload.
 */
package net.Talrabex.spellranks.common.blockentity;

import javax.annotation.Nullable;

import net.Talrabex.spellranks.Spellranks;
import net.Talrabex.spellranks.common.block.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public class AmethystGeodeCrabMarkerBlockEntity extends BlockEntity {
    /**
     * Registry key looked up in tick; its namespace is the same mod id that tick checks with
     * ModList before the lookup.
     */
    private static final ResourceLocation CATACLYSM_CRAB_ID = new ResourceLocation("cataclysm", "amethyst_crab");

    /**
     * Once true, tick returns at once; it is set after a spawn and also when spawning is
     * abandoned, so a marker never retries after either.
     */
    private boolean spawned = false;
    /**
     * -1 means nothing is scheduled; any other value is the server.m_46467_() value at or after
     * which tick may try to spawn.
     */
    private long spawnAtGameTime = -1L;

    public AmethystGeodeCrabMarkerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.AMETHYST_GEODE_CRAB_MARKER_BE.get(), pos, state);
    }

    @Override
    public void onLoad() {
        if (f_58857_ instanceof ServerLevel server && !spawned) {
            long soon = server.m_46467_() + 1L;
            // Pulls an unset or far-off time in to one past now, but keeps an earlier pending one:
            // now 1000 with a saved 5000 gives 1001, while a saved 1000 stays 1000.
            if (spawnAtGameTime < 0 || spawnAtGameTime > soon) {
                spawnAtGameTime = soon;
                m_6596_();
            }
        }
    }

    public static void tick(Level level, BlockPos pos, BlockState state, AmethystGeodeCrabMarkerBlockEntity be) {
        if (!(level instanceof ServerLevel server)) return;
        if (be.spawned) return;

        // add a little delay
        if (be.spawnAtGameTime < 0) {
            // Covers a block entity whose onLoad did not schedule anything; this first tick only
            // schedules, so the spawn comes at least one tick later.
            be.spawnAtGameTime = server.m_46467_() + 1L;
            be.m_6596_();
            return;
        }
        if (server.m_46467_() < be.spawnAtGameTime) return;

        // no cataclysm, no crab
        if (!ModList.get().isLoaded("cataclysm")) {
            // Marked done rather than left pending, so the mod check is not repeated every tick.
            be.spawned = true;
            be.m_6596_();
            return;
        }

        EntityType<?> crabType = ForgeRegistries.ENTITY_TYPES.getValue(CATACLYSM_CRAB_ID);
        if (crabType == null) {
            Spellranks.LOGGER.warn("Could not find entity type {}", CATACLYSM_CRAB_ID);
            be.spawned = true;
            be.m_6596_();
            return;
        }

        // A null result is treated like a missing type: the marker gives up permanently.
        Entity entity = crabType.m_20615_(server);
        if (entity == null) {
            be.spawned = true;
            be.m_6596_();
            return;
        }

        // The entity is created before the search because canSpawnHere tests collisions with this
        // entity's own box.
        BlockPos spawnPos = findSpawnPos(server, pos, entity);
        if (spawnPos == null) {
            // The entity made this time is never added to the level; the next attempt, 20 later,
            // creates a fresh one.
            be.spawnAtGameTime = server.m_46467_() + 20L;
            be.m_6596_();
            return;
        }

        // Random facing: the random float from m_188501_() times 360.
        float yaw = server.m_213780_().m_188501_() * 360.0f;
        // Centres the entity on the block horizontally, with its Y at the block's bottom face.
        entity.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, yaw, 0.0f);

        // Mobs get m_6518_ with the EVENT spawn type and m_21530_ before being added; other
        // entities are added as they are.
        if (entity instanceof Mob mob) {
            DifficultyInstance diff = server.m_6436_(spawnPos);
            mob.m_6518_(server, diff, MobSpawnType.EVENT, null, null);
            mob.m_21530_();
            server.m_7967_(mob);
        } else {
            server.m_7967_(entity);
        }

        // Set only after the entity has been handed to m_7967_, so a spawn happens at most once
        // per marker.
        be.spawned = true;
        be.m_6596_();
    }

    /**
     * Tries the marker's own position first, then a 13×13×7 box scanned from dy = -3 upward, then
     * dx and dz from -6. The first match wins, so lower layers are preferred. Returns null when no
     * cell in the box passes.
     */
    private static @Nullable BlockPos findSpawnPos(ServerLevel level, BlockPos markerPos, Entity entity) {
        if (canSpawnHere(level, markerPos, entity)) return markerPos;

        for (int dy = -3; dy <= 3; dy++) {
            for (int dx = -6; dx <= 6; dx++) {
                for (int dz = -6; dz <= 6; dz++) {
                    BlockPos p = markerPos.m_7918_(dx, dy, dz);
                    if (canSpawnHere(level, p, entity)) return p;
                }
            }
        }
        return null;
    }

    /**
     * A cell passes if the feet block passes m_60795_ or is the marker block itself, the block
     * below passes m_60783_ for its UP face, and the entity, moved there, passes m_45786_ and
     * fails m_46855_ on its box.
     */
    private static boolean canSpawnHere(ServerLevel level, BlockPos pos, Entity entity) {
        BlockState feet = level.m_8055_(pos);
        BlockState below = level.m_8055_(pos.m_7495_());

        // Accepting the marker block lets the crab appear in the marker's own cell.
        boolean feetOk = feet.m_60795_() || feet.m_60713_(ModBlocks.AMETHYST_GEODE_CRAB_MARKER.get());
        if (!feetOk) return false;

        if (!below.m_60783_(level, pos.m_7495_(), Direction.UP)) return false;

        double testX = pos.m_123341_() + 0.5;
        double testY = pos.m_123342_();
        double testZ = pos.m_123343_() + 0.5;

        // The position and rotation are kept so the probe leaves the entity where it was.
        double ox = entity.m_20185_();
        double oy = entity.m_20186_();
        double oz = entity.m_20189_();
        float oyaw = entity.m_146908_();
        float opitch = entity.m_146909_();

        // The entity is moved temporarily so that its box, as read by m_20191_(), sits at the
        // candidate cell for both checks.
        entity.m_7678_(testX, testY, testZ, oyaw, opitch);
        boolean ok = level.m_45786_(entity) && !level.m_46855_(entity.m_20191_());

        entity.m_7678_(ox, oy, oz, oyaw, opitch);
        return ok;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_("Spawned", spawned);
        tag.m_128356_("SpawnAt", spawnAtGameTime);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        spawned = tag.m_128471_("Spawned");
        // A missing "SpawnAt" reads back as -1, so onLoad or tick schedules a fresh time.
        spawnAtGameTime = tag.m_128441_("SpawnAt") ? tag.m_128454_("SpawnAt") : -1L;
    }
}
