/*
 * On a player's death, when the config switch is on and DeathInvolvement reports a living entity
 * involved, one randomly chosen core path is demoted by one rank and the outcome is recorded. A
 * death moves a rank number up by one, capped at 4 (2 for Eldritch), and only paths below both
 * that cap and the config-derived eligibility bound can be chosen. After a demotion the two quests
 * tied to the lost rank are reset through a server-run ftbquests command, and the capability is
 * synced to the client. A per-player snapshot of the chosen path and old rank is kept for one
 * later consumeLastPenalty call to take.
 */
package net.Talrabex.spellranks.common.events;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.Talrabex.spellranks.common.capability.SpellrankProvider;
import net.Talrabex.spellranks.common.model.PathType;
import net.Talrabex.spellranks.common.net.SpellrankNetwork;
import net.Talrabex.spellranks.common.quest.QuestIds;
import net.Talrabex.spellranks.common.util.DeathInvolvement;
import net.Talrabex.spellranks.config.SpellranksConfig;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "spellranks")
public class DeathRankPenaltyHandler {

    /**
     * oldRank is the rank before the death; didLose is false when no path was eligible and a
     * random path was recorded with its rank unchanged.
     */
    public record PenaltySnapshot(PathType path, int oldRank, boolean didLose) {}

    /**
     * Holds at most one snapshot per player UUID; each penalized death overwrites the earlier one,
     * and a death with no tracked ranks removes it.
     */
    private static final Map<UUID, PenaltySnapshot> LAST_PENALTY = new ConcurrentHashMap<>();

    /**
     * Takes (consume-once) the last penalty snapshot for the player.
     */
    public static PenaltySnapshot consumeLastPenalty(ServerPlayer player) {
        if (player == null) return null;
        // Removing rather than reading makes the snapshot single-use: a second call after the same
        // death returns null.
        return LAST_PENALTY.remove(player.m_20148_());
    }

    /**
     * Returns the first rank number that is not eligible, so ranks 0 up to the result minus one
     * can be demoted. Eldritch is fixed at 2; other paths use the config value clamped to 2..4,
     * e.g. 3 gives ranks 0, 1 and 2, 10 is clamped to 4 (ranks 0 to 3), and 0 is raised to 2
     * (ranks 0 and 1).
     */
    private static int getPenaltyEligibleExclusive(PathType path) {
        if (path == PathType.ELDRITCH) return 2; // eligible for penalty: 0,1
        int cfg = SpellranksConfig.SERVER.deathPenaltyAffectedRanks.get();
        return Math.max(2, Math.min(4, cfg)); // eligible for penalty: 0..cfg-1
    }

    /**
     * Maps a path and rank to that rank's CR quest id from QuestIds; a rank outside 0 to 4 (0 to 2
     * for Eldritch) or a path with no case gives null, which resetQuest treats as nothing to
     * reset.
     */
    private static String getCrId(final PathType PATH, final int RANK) {
        return switch (PATH) {
            case EVOCATION -> switch (RANK) {
                case 0 -> QuestIds.CR0_EVO;
                case 1 -> QuestIds.CR1_EVO;
                case 2 -> QuestIds.CR2_EVO;
                case 3 -> QuestIds.CR3_EVO;
                case 4 -> QuestIds.CR4_EVO;
                default -> null;
            };
            case ENDER -> switch (RANK) {
                case 0 -> QuestIds.CR0_END;
                case 1 -> QuestIds.CR1_END;
                case 2 -> QuestIds.CR2_END;
                case 3 -> QuestIds.CR3_END;
                case 4 -> QuestIds.CR4_END;
                default -> null;
            };
            case HOLY -> switch (RANK) {
                case 0 -> QuestIds.CR0_HOL;
                case 1 -> QuestIds.CR1_HOL;
                case 2 -> QuestIds.CR2_HOL;
                case 3 -> QuestIds.CR3_HOL;
                case 4 -> QuestIds.CR4_HOL;
                default -> null;
            };
            case NATURE -> switch (RANK) {
                case 0 -> QuestIds.CR0_NAT;
                case 1 -> QuestIds.CR1_NAT;
                case 2 -> QuestIds.CR2_NAT;
                case 3 -> QuestIds.CR3_NAT;
                case 4 -> QuestIds.CR4_NAT;
                default -> null;
            };
            case FIRE -> switch (RANK) {
                case 0 -> QuestIds.CR0_FIR;
                case 1 -> QuestIds.CR1_FIR;
                case 2 -> QuestIds.CR2_FIR;
                case 3 -> QuestIds.CR3_FIR;
                case 4 -> QuestIds.CR4_FIR;
                default -> null;
            };
            case BLOOD -> switch (RANK) {
                case 0 -> QuestIds.CR0_BLO;
                case 1 -> QuestIds.CR1_BLO;
                case 2 -> QuestIds.CR2_BLO;
                case 3 -> QuestIds.CR3_BLO;
                case 4 -> QuestIds.CR4_BLO;
                default -> null;
            };
            case ICE -> switch (RANK) {
                case 0 -> QuestIds.CR0_ICE;
                case 1 -> QuestIds.CR1_ICE;
                case 2 -> QuestIds.CR2_ICE;
                case 3 -> QuestIds.CR3_ICE;
                case 4 -> QuestIds.CR4_ICE;
                default -> null;
            };
            case LIGHTNING -> switch (RANK) {
                case 0 -> QuestIds.CR0_LIG;
                case 1 -> QuestIds.CR1_LIG;
                case 2 -> QuestIds.CR2_LIG;
                case 3 -> QuestIds.CR3_LIG;
                case 4 -> QuestIds.CR4_LIG;
                default -> null;
            };
            case AQUA -> switch (RANK) {
                case 0 -> QuestIds.CR0_AQU;
                case 1 -> QuestIds.CR1_AQU;
                case 2 -> QuestIds.CR2_AQU;
                case 3 -> QuestIds.CR3_AQU;
                case 4 -> QuestIds.CR4_AQU;
                default -> null;
            };
            case ELDRITCH -> switch (RANK) {
                case 0 -> QuestIds.CR0_ELD;
                case 1 -> QuestIds.CR1_ELD;
                case 2 -> QuestIds.CR2_ELD;
                default -> null;
            };
            default -> null;
        };
    }

    /**
     * Same mapping as getCrId but to the MR quest ids, with the same null results.
     */
    private static String getMrId(final PathType PATH, final int RANK) {
        return switch (PATH) {
            case EVOCATION -> switch (RANK) {
                case 0 -> QuestIds.MR0_EVO;
                case 1 -> QuestIds.MR1_EVO;
                case 2 -> QuestIds.MR2_EVO;
                case 3 -> QuestIds.MR3_EVO;
                case 4 -> QuestIds.MR4_EVO;
                default -> null;
            };
            case ENDER -> switch (RANK) {
                case 0 -> QuestIds.MR0_END;
                case 1 -> QuestIds.MR1_END;
                case 2 -> QuestIds.MR2_END;
                case 3 -> QuestIds.MR3_END;
                case 4 -> QuestIds.MR4_END;
                default -> null;
            };
            case HOLY -> switch (RANK) {
                case 0 -> QuestIds.MR0_HOL;
                case 1 -> QuestIds.MR1_HOL;
                case 2 -> QuestIds.MR2_HOL;
                case 3 -> QuestIds.MR3_HOL;
                case 4 -> QuestIds.MR4_HOL;
                default -> null;
            };
            case NATURE -> switch (RANK) {
                case 0 -> QuestIds.MR0_NAT;
                case 1 -> QuestIds.MR1_NAT;
                case 2 -> QuestIds.MR2_NAT;
                case 3 -> QuestIds.MR3_NAT;
                case 4 -> QuestIds.MR4_NAT;
                default -> null;
            };
            case FIRE -> switch (RANK) {
                case 0 -> QuestIds.MR0_FIR;
                case 1 -> QuestIds.MR1_FIR;
                case 2 -> QuestIds.MR2_FIR;
                case 3 -> QuestIds.MR3_FIR;
                case 4 -> QuestIds.MR4_FIR;
                default -> null;
            };
            case BLOOD -> switch (RANK) {
                case 0 -> QuestIds.MR0_BLO;
                case 1 -> QuestIds.MR1_BLO;
                case 2 -> QuestIds.MR2_BLO;
                case 3 -> QuestIds.MR3_BLO;
                case 4 -> QuestIds.MR4_BLO;
                default -> null;
            };
            case ICE -> switch (RANK) {
                case 0 -> QuestIds.MR0_ICE;
                case 1 -> QuestIds.MR1_ICE;
                case 2 -> QuestIds.MR2_ICE;
                case 3 -> QuestIds.MR3_ICE;
                case 4 -> QuestIds.MR4_ICE;
                default -> null;
            };
            case LIGHTNING -> switch (RANK) {
                case 0 -> QuestIds.MR0_LIG;
                case 1 -> QuestIds.MR1_LIG;
                case 2 -> QuestIds.MR2_LIG;
                case 3 -> QuestIds.MR3_LIG;
                case 4 -> QuestIds.MR4_LIG;
                default -> null;
            };
            case AQUA -> switch (RANK) {
                case 0 -> QuestIds.MR0_AQU;
                case 1 -> QuestIds.MR1_AQU;
                case 2 -> QuestIds.MR2_AQU;
                case 3 -> QuestIds.MR3_AQU;
                case 4 -> QuestIds.MR4_AQU;
                default -> null;
            };
            case ELDRITCH -> switch (RANK) {
                case 0 -> QuestIds.MR0_ELD;
                case 1 -> QuestIds.MR1_ELD;
                case 2 -> QuestIds.MR2_ELD;
                default -> null;
            };
            default -> null;
        };
    }

    /**
     * HIGHEST priority runs this before lower-priority listeners of the same death event, so the
     * snapshot is already stored when they run.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!SpellranksConfig.SERVER.enableDeathPenaltyAndCoreDrops.get()) return;

        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        DamageSource source = event.getSource();

        // Deaths with no living entity involved leave ranks and snapshot untouched, so any earlier
        // snapshot stays in the map.
        if (!DeathInvolvement.isLivingInvolved(player, source)) return;

        ServerLevel level = player.m_284548_();
        MinecraftServer server = level.m_7654_();

        // If the player has no rank capability, nothing happens here, including no snapshot
        // update.
        player.getCapability(SpellrankProvider.SPELLRANK_CAP).ifPresent(cap -> {
            // ---- penalty logic, plus snapshot capture ----
            Map<PathType, Integer> before = new EnumMap<>(PathType.class);

            // Current ranks of core paths only; addon paths and paths whose rank is null are left
            // out and can never be chosen or recorded.
            for (PathType p : PathType.values()) {
                if (isAddonPath(p)) continue;
                Integer r = cap.getRank(p);
                if (r != null) before.put(p, r);
            }

            // Nothing to penalize, so any stale snapshot from an earlier death is dropped to keep
            // consumeLastPenalty from returning it for this death.
            if (before.isEmpty()) {
                LAST_PENALTY.remove(player.m_20148_());
                return;
            }

            List<PathType> candidates = new ArrayList<>();
            for (var entry : before.entrySet()) {
                PathType p = entry.getKey();
                int r = entry.getValue();

                // A path qualifies only below both its cap and its eligibility bound; for
                // non-Eldritch paths the bound is at most 4, so it decides, e.g. with config 3 a
                // Fire rank 2 qualifies but rank 3 does not.
                int minRankForPath = (p == PathType.ELDRITCH) ? 2 : 4;
                int eligibleExclusive = getPenaltyEligibleExclusive(p);

                if (r < minRankForPath && r < eligibleExclusive) {
                    candidates.add(p);
                }
            }

            // No eligible path: a random tracked path is recorded with its unchanged rank and
            // didLose false, and no rank or quest is changed.
            if (candidates.isEmpty()) {
                List<PathType> any = new ArrayList<>(before.keySet());
                PathType chosen = any.get(player.m_217043_().m_188503_(any.size()));
                int oldRank = before.get(chosen);

                LAST_PENALTY.put(player.m_20148_(), new PenaltySnapshot(chosen, oldRank, false));
                return;
            }

            // Uniform pick among eligible paths using the player's random source; the new rank is
            // one higher but never past the path's cap, e.g. rank 1 becomes 2.
            PathType chosen = candidates.get(player.m_217043_().m_188503_(candidates.size()));
            int oldRank = before.get(chosen);
            int minRank = (chosen == PathType.ELDRITCH) ? 2 : 4;
            int newRank = Math.min(oldRank + 1, minRank);

            boolean didLose = (newRank != oldRank);
            LAST_PENALTY.put(player.m_20148_(), new PenaltySnapshot(chosen, oldRank, didLose));

            if (!didLose) return;

            // The rank is written first, then both quests are reset, then one sync sends the new
            // state to the client.
            cap.setRank(chosen, newRank);

            // Quest ids are looked up by oldRank, the rank just lost, so e.g. Aqua going from 1 to
            // 2 resets the rank-1 Aqua CR and MR quests.
            String cr = getCrId(chosen, oldRank);
            String mr = getMrId(chosen, oldRank);

            resetQuest(server, player, cr);
            resetQuest(server, player, mr);

            SpellrankNetwork.syncToClient(player);
        });
    }

    /**
     * Paths listed here are excluded from the penalty entirely.
     */
    private static boolean isAddonPath(PathType path) {
        return path == PathType.SUMMONER
                || path == PathType.ABYSSAL
                || path == PathType.TECHNOMANCY
                || path == PathType.GEO
                || path == PathType.SOUND;
    }

    private static void resetQuest(MinecraftServer server, ServerPlayer player, String questId) {
        // A null or empty id, as returned for unmapped ranks, means no command is run.
        if (questId == null || questId.isEmpty()) return;

        // The command names the player by the name string returned here, not by UUID.
        String cmd = "ftbquests change_progress " + player.m_36316_().getName() + " reset " + questId;
        runAsServerSilently(server, cmd);
    }

    /**
     * Runs the text through the server's command dispatcher with a source derived from the
     * server's own command source; whether the command succeeds is not checked here.
     */
    private static void runAsServerSilently(MinecraftServer server, String raw) {
        server.m_129892_().m_230957_(
                server.m_129893_().m_81324_(),
                raw
        );
    }
}
