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

    public record PenaltySnapshot(PathType path, int oldRank, boolean didLose) {}

    private static final Map<UUID, PenaltySnapshot> LAST_PENALTY = new ConcurrentHashMap<>();

    /**
     * Takes (consume-once) the last penalty snapshot for the player.
     */
    public static PenaltySnapshot consumeLastPenalty(ServerPlayer player) {
        if (player == null) return null;
        return LAST_PENALTY.remove(player.m_20148_());
    }

    private static int getPenaltyEligibleExclusive(PathType path) {
        if (path == PathType.ELDRITCH) return 2; // eligible for penalty: 0,1
        int cfg = SpellranksConfig.SERVER.deathPenaltyAffectedRanks.get();
        return Math.max(2, Math.min(4, cfg)); // eligible for penalty: 0..cfg-1
    }

    private static String getCrId(final PathType PATH, final int RANK) {
        return switch (PATH) {
            case EVOCATION -> switch (RANK) {
                case 0 -> "000045564F435230";
                case 1 -> "000045564F435231";
                case 2 -> "000045564F435232";
                case 3 -> "000045564F435233";
                case 4 -> "000045564F435234";
                default -> null;
            };
            case ENDER -> switch (RANK) {
                case 0 -> "0000454E44435230";
                case 1 -> "0000454E44435231";
                case 2 -> "0000454E44435232";
                case 3 -> "0000454E44435233";
                case 4 -> "0000454E44435234";
                default -> null;
            };
            case HOLY -> switch (RANK) {
                case 0 -> "0000484F4C435230";
                case 1 -> "0000484F4C435231";
                case 2 -> "0000484F4C435232";
                case 3 -> "0000484F4C435233";
                case 4 -> "0000484F4C435234";
                default -> null;
            };
            case NATURE -> switch (RANK) {
                case 0 -> "00004E4154435230";
                case 1 -> "00004E4154435231";
                case 2 -> "00004E4154435232";
                case 3 -> "00004E4154435233";
                case 4 -> "00004E4154435234";
                default -> null;
            };
            case FIRE -> switch (RANK) {
                case 0 -> "0000464952435230";
                case 1 -> "0000464952435231";
                case 2 -> "0000464952435232";
                case 3 -> "0000464952435233";
                case 4 -> "0000464952435234";
                default -> null;
            };
            case BLOOD -> switch (RANK) {
                case 0 -> "0000424C4F435230";
                case 1 -> "0000424C4F435231";
                case 2 -> "0000424C4F435232";
                case 3 -> "0000424C4F435233";
                case 4 -> "0000424C4F435234";
                default -> null;
            };
            case ICE -> switch (RANK) {
                case 0 -> "0000494345435230";
                case 1 -> "0000494345435231";
                case 2 -> "0000494345435232";
                case 3 -> "0000494345435233";
                case 4 -> "0000494345435234";
                default -> null;
            };
            case LIGHTNING -> switch (RANK) {
                case 0 -> "00004C4947435230";
                case 1 -> "00004C4947435231";
                case 2 -> "00004C4947435232";
                case 3 -> "00004C4947435233";
                case 4 -> "00004C4947435234";
                default -> null;
            };
            case AQUA -> switch (RANK) {
                case 0 -> "0000415155435230";
                case 1 -> "0000415155435231";
                case 2 -> "0000415155435232";
                case 3 -> "0000415155435233";
                case 4 -> "0000415155435234";
                default -> null;
            };
            case ELDRITCH -> switch (RANK) {
                case 0 -> "0000454C44435230";
                case 1 -> "0000454C44435231";
                case 2 -> "0000454C44435232";
                default -> null;
            };
            default -> null;
        };
    }

    private static String getMrId(final PathType PATH, final int RANK) {
        return switch (PATH) {
            case EVOCATION -> switch (RANK) {
                case 0 -> "000045564F4D5230";
                case 1 -> "000045564F4D5231";
                case 2 -> "000045564F4D5232";
                case 3 -> "000045564F4D5233";
                case 4 -> "000045564F4D5234";
                default -> null;
            };
            case ENDER -> switch (RANK) {
                case 0 -> "0000454E444D5230";
                case 1 -> "0000454E444D5231";
                case 2 -> "0000454E444D5232";
                case 3 -> "0000454E444D5233";
                case 4 -> "0000454E444D5234";
                default -> null;
            };
            case HOLY -> switch (RANK) {
                case 0 -> "0000484F4C4D5230";
                case 1 -> "0000484F4C4D5231";
                case 2 -> "0000484F4C4D5232";
                case 3 -> "0000484F4C4D5233";
                case 4 -> "0000484F4C4D5234";
                default -> null;
            };
            case NATURE -> switch (RANK) {
                case 0 -> "00004E41544D5230";
                case 1 -> "00004E41544D5231";
                case 2 -> "00004E41544D5232";
                case 3 -> "00004E41544D5233";
                case 4 -> "00004E41544D5234";
                default -> null;
            };
            case FIRE -> switch (RANK) {
                case 0 -> "00004649524D5230";
                case 1 -> "00004649524D5231";
                case 2 -> "00004649524D5232";
                case 3 -> "00004649524D5233";
                case 4 -> "00004649524D5234";
                default -> null;
            };
            case BLOOD -> switch (RANK) {
                case 0 -> "0000424C4F4D5230";
                case 1 -> "0000424C4F4D5231";
                case 2 -> "0000424C4F4D5232";
                case 3 -> "0000424C4F4D5233";
                case 4 -> "0000424C4F4D5234";
                default -> null;
            };
            case ICE -> switch (RANK) {
                case 0 -> "00004943454D5230";
                case 1 -> "00004943454D5231";
                case 2 -> "00004943454D5232";
                case 3 -> "00004943454D5233";
                case 4 -> "00004943454D5234";
                default -> null;
            };
            case LIGHTNING -> switch (RANK) {
                case 0 -> "00004C49474D5230";
                case 1 -> "00004C49474D5231";
                case 2 -> "00004C49474D5232";
                case 3 -> "00004C49474D5233";
                case 4 -> "00004C49474D5234";
                default -> null;
            };
            case AQUA -> switch (RANK) {
                case 0 -> "00004151554D5230";
                case 1 -> "00004151554D5231";
                case 2 -> "00004151554D5232";
                case 3 -> "00004151554D5233";
                case 4 -> "00004151554D5234";
                default -> null;
            };
            case ELDRITCH -> switch (RANK) {
                case 0 -> "0000454C444D5230";
                case 1 -> "0000454C444D5231";
                case 2 -> "0000454C444D5232";
                default -> null;
            };
            default -> null;
        };
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!SpellranksConfig.SERVER.enableDeathPenaltyAndCoreDrops.get()) return;

        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        DamageSource source = event.getSource();

        if (!DeathInvolvement.isLivingInvolved(player, source)) return;

        ServerLevel level = player.m_284548_();
        MinecraftServer server = level.m_7654_();

        player.getCapability(SpellrankProvider.SPELLRANK_CAP).ifPresent(cap -> {
            // ---- penalty logic, plus snapshot capture ----
            Map<PathType, Integer> before = new EnumMap<>(PathType.class);

            for (PathType p : PathType.values()) {
                if (isAddonPath(p)) continue;
                Integer r = cap.getRank(p);
                if (r != null) before.put(p, r);
            }

            if (before.isEmpty()) {
                LAST_PENALTY.remove(player.m_20148_());
                return;
            }

            List<PathType> candidates = new ArrayList<>();
            for (var entry : before.entrySet()) {
                PathType p = entry.getKey();
                int r = entry.getValue();

                int minRankForPath = (p == PathType.ELDRITCH) ? 2 : 4;
                int eligibleExclusive = getPenaltyEligibleExclusive(p);

                if (r < minRankForPath && r < eligibleExclusive) {
                    candidates.add(p);
                }
            }

            if (candidates.isEmpty()) {
                List<PathType> any = new ArrayList<>(before.keySet());
                PathType chosen = any.get(player.m_217043_().m_188503_(any.size()));
                int oldRank = before.get(chosen);

                LAST_PENALTY.put(player.m_20148_(), new PenaltySnapshot(chosen, oldRank, false));
                return;
            }

            PathType chosen = candidates.get(player.m_217043_().m_188503_(candidates.size()));
            int oldRank = before.get(chosen);
            int minRank = (chosen == PathType.ELDRITCH) ? 2 : 4;
            int newRank = Math.min(oldRank + 1, minRank);

            boolean didLose = (newRank != oldRank);
            LAST_PENALTY.put(player.m_20148_(), new PenaltySnapshot(chosen, oldRank, didLose));

            if (!didLose) return;

            cap.setRank(chosen, newRank);

            String cr = getCrId(chosen, oldRank);
            String mr = getMrId(chosen, oldRank);

            resetQuest(server, player, cr);
            resetQuest(server, player, mr);

            SpellrankNetwork.syncToClient(player);
        });
    }

    private static boolean isAddonPath(PathType path) {
        return path == PathType.SUMMONER
                || path == PathType.ABYSSAL
                || path == PathType.TECHNOMANCY
                || path == PathType.GEO
                || path == PathType.SOUND;
    }

    private static void resetQuest(MinecraftServer server, ServerPlayer player, String questId) {
        if (questId == null || questId.isEmpty()) return;

        String cmd = "ftbquests change_progress " + player.m_36316_().getName() + " reset " + questId;
        runAsServerSilently(server, cmd);
    }

    private static void runAsServerSilently(MinecraftServer server, String raw) {
        server.m_129892_().m_230957_(
                server.m_129893_().m_81324_(),
                raw
        );
    }
}
