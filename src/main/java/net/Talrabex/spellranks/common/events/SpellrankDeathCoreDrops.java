/*
 * On a player's death, when the config flag is on and a living entity is involved, this spawns
 * mage core items at the player's position. If a penalty snapshot is returned, only the core for
 * that path's old rank drops, and nothing drops unless a rank was lost. Without a snapshot, one
 * core drops per held path at its current rank. Addon paths are skipped in both cases.
 */
package net.Talrabex.spellranks.common.events;

import java.util.Map;
import java.util.Optional;

import net.Talrabex.spellranks.common.capability.SpellrankProvider;
import net.Talrabex.spellranks.common.model.PathType;
import net.Talrabex.spellranks.common.scrollforge.MageCoreLookup;
import net.Talrabex.spellranks.common.util.DeathInvolvement;
import net.Talrabex.spellranks.config.SpellranksConfig;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "spellranks")
public class SpellrankDeathCoreDrops {

    /**
     * LOWEST priority makes this listener run after listeners of the same event registered at
     * higher priorities.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!SpellranksConfig.SERVER.enableDeathPenaltyAndCoreDrops.get()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        DamageSource source = event.getSource();
        if (!DeathInvolvement.isLivingInvolved(player, source)) return;

        ServerLevel level = player.m_284548_();
        player.getCapability(SpellrankProvider.SPELLRANK_CAP).ifPresent(cap -> {
            Map<PathType, Integer> all = cap.getAllRanks();
            if (all == null || all.isEmpty()) return;

            // A returned snapshot decides the whole outcome: the per-path loop below is reached
            // only when it is null.
            DeathRankPenaltyHandler.PenaltySnapshot snap = DeathRankPenaltyHandler.consumeLastPenalty(player);
            if (snap != null) {
                if (!snap.didLose()) return;
                PathType path = snap.path();
                int oldRank = snap.oldRank();
                if (isAddonPath(path)) return;
                dropCore(level, player, path, oldRank);
                return;
            }

            // No snapshot: drop the core for each path's current rank.
            all.forEach((path, rank) -> {
                if (isAddonPath(path)) {
                    return;
                }
                if (rank == null) return;
                dropCore(level, player, path, rank);
            });
        });
    }

    /**
     * Copies the looked-up core stack into a new item entity at the player's coordinates; an
     * absent or empty stack drops nothing.
     */
    private static void dropCore(ServerLevel level, ServerPlayer player, PathType path, int rank) {
        Optional<ItemStack> maybeCore = MageCoreLookup.getCoreStack(path, rank);
        if (maybeCore.isEmpty()) return;
        ItemStack stack = maybeCore.get();
        if (stack.m_41619_()) return;
        ItemEntity drop = new ItemEntity(level, player.m_20185_(), player.m_20186_(), player.m_20189_(), stack.m_41777_());
        level.m_7967_(drop);
    }

    /**
     * These five paths never yield a core drop, whether through the snapshot branch or the
     * per-path loop.
     */
    private static boolean isAddonPath(PathType path) {
        return path == PathType.SUMMONER
                || path == PathType.ABYSSAL
                || path == PathType.TECHNOMANCY
                || path == PathType.GEO
                || path == PathType.SOUND;
    }
}
