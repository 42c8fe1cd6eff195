/*
 * Gates spell casts made from a spellbook by the caster's path ranks, where a lower number is a
 * higher rank: rank 0 may cast any rarity and rank 4 only common spells. handlePreCastGate reads
 * the cast event and passes its data to checkDisallowReason; when that returns a message, it hands
 * the message to the player and reports the cast as blocked. checkDisallowReason allows a cast
 * through the spell's own path, or through the Summoner path for summoning spells. An optional
 * server setting also stops rank-0 paths from being used while the player holds other paths at a
 * non-zero rank.
 */
package net.Talrabex.spellranks.common.rules;

import io.redspace.ironsspellbooks.api.events.SpellPreCastEvent;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.Utils;

import java.util.EnumSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.Talrabex.spellranks.common.capability.ISpellrankCapability;
import net.Talrabex.spellranks.common.capability.SpellrankProvider;
import net.Talrabex.spellranks.common.model.PathType;
import net.Talrabex.spellranks.common.util.PathMappings;
import net.Talrabex.spellranks.config.SpellranksConfig;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class PlayerSpellRules {
    private PlayerSpellRules() {}

    /**
     * Paths in this set are ignored by the rank-0 multi-path rule, both as the path being cast and
     * when counting the player's paths.
     */
    private static final Set<PathType> RANK0_MULTIPATH_EXCLUDED = EnumSet.of(
            PathType.SUMMONER,
            PathType.ELDRITCH,
            PathType.ABYSSAL,
            PathType.TECHNOMANCY,
            PathType.GEO,
            PathType.SOUND
    );

    private static boolean isExcludedFromRank0MultiPath(PathType path) {
        return path != null && RANK0_MULTIPATH_EXCLUDED.contains(path);
    }

    /**
     * Blocks only when the player holds at least two non-excluded paths, some but not all of them
     * at rank 0, and the casting path is rank 0. Example: two relevant paths at ranks 0 and 2
     * block casts through the rank-0 path but not the other. Two paths both at 0 block neither.
     * One relevant path at 0 plus SUMMONER at 3 leaves a single relevant path and blocks nothing.
     */
    private static boolean shouldBlockRank0MultiPathCast(ISpellrankCapability cap, PathType castingPath) {
        if (cap == null || castingPath == null) return false;
        if (isExcludedFromRank0MultiPath(castingPath)) return false;

        Map<PathType, Integer> ranks = cap.getAllRanks();
        if (ranks == null || ranks.isEmpty()) return false;

        int relevantCount = 0;
        int relevantRank0Count = 0;

        for (Map.Entry<PathType, Integer> e : ranks.entrySet()) {
            PathType p = e.getKey();
            if (p == null) continue;
            if (isExcludedFromRank0MultiPath(p)) continue;

            relevantCount++;

            Integer r = e.getValue();
            // A null rank still counts toward relevantCount but never as rank 0.
            if (r != null && r == 0) relevantRank0Count++;
        }

        if (relevantCount < 2) return false;
        if (relevantRank0Count == 0) return false;
        if (relevantRank0Count == relevantCount) return false;

        Integer castingRank = cap.getRank(castingPath);
        return castingRank != null && castingRank == 0;
    }

    public static Optional<Component> checkDisallowReason(
            Player player,
            AbstractSpell spell,
            int spellLevel,
            SchoolType schoolType,
            CastSource source,
            String spellId
    ) {
        // Only spellbook casts are checked; any other cast source passes.
        if (source != CastSource.SPELLBOOK) {
            return Optional.empty();
        }

        ItemStack spellbookStack = Utils.getPlayerSpellbookStack(player);
        // With no spellbook, or a stack that is not a spell container, there is nothing to gate.
        if (spellbookStack == null || spellbookStack.m_41619_() || !ISpellContainer.isSpellContainer(spellbookStack)) {
            return Optional.empty();
        }

        ISpellContainer container = ISpellContainer.get(spellbookStack);
        // A negative index means the spell is not in the book, so the cast passes unchecked.
        int idx = container.getIndexForSpell(spell);
        if (idx < 0) {
            return Optional.empty();
        }

        // Locked spells skip every check below, so even a player with no ranks may cast them.
        if (container.getSpellAtIndex(idx).isLocked()) {
            return Optional.empty();
        }

        ISpellrankCapability cap = player.getCapability(SpellrankProvider.SPELLRANK_CAP).orElse(null);
        // A player without the capability, or with no ranks at all, cannot cast any unlocked
        // spellbook spell.
        if (cap == null || cap.getAllRanks().isEmpty()) {
            return Optional.of(Component.m_237113_("You are not a Mage and thus, spells inscribed in spellbooks (unless pre-inscribed) cannot be cast")
                    .m_130940_(ChatFormatting.RED));
        }

        boolean hasSummoner = cap.hasPath(PathType.SUMMONER);
        // Checks both the spell object and its id, so either one can mark the spell as summoning.
        boolean isSummoning = SummonerSpellRules.isSummoningSpell(spell) || SummonerSpellRules.isSummoningSpell(spellId);

        PathType spellPath = PathMappings.fromSchool(schoolType);
        boolean ownsSpellPath = spellPath != null && cap.hasPath(spellPath);

        SpellRarity rarity = spell.getRarity(spellLevel);
        int requiredRank = rankRequiredBy(rarity);

        boolean pathAllowed = false;
        if (ownsSpellPath) {
            // With the setting on and the multi-path rule triggered, the path route is closed
            // regardless of rarity; the Summoner route below may still allow the cast.
            if (SpellranksConfig.SERVER.restrictRankZeroPathsWhenMultiPath.get()
                    && shouldBlockRank0MultiPathCast(cap, spellPath)) {
                pathAllowed = false;
            } else {
                int playerRank = cap.getRank(spellPath);
                // Example: a rank-2 player fails against an epic spell (required 1) and passes
                // against a rare spell (required 2).
                pathAllowed = playerRank <= requiredRank;
            }
        }

        boolean summonerAllowed = false;
        if (hasSummoner && isSummoning) {
            int summonerRank = cap.getRank(PathType.SUMMONER);
            summonerAllowed = summonerRank <= requiredRank;
        }

        // Either route is enough; the rest of the method only chooses which message to return.
        if (pathAllowed || summonerAllowed) {
            return Optional.empty();
        }

        // The summoning-specific messages apply only when the Summoner route was tried and failed.
        if (hasSummoner && isSummoning) {
            if (!ownsSpellPath) {
                return Optional.of(Component.m_237113_("This summoning spell is too powerful for your current Summoner Rank")
                        .m_130940_(ChatFormatting.RED));
            }

            int pathRank = cap.getRank(spellPath);
            int summonerRank = cap.getRank(PathType.SUMMONER);
            // When both ranks are too low, the message refers to rank in general. Otherwise, for
            // instance when the rank-0 rule closed the path route, control falls through to the
            // messages below.
            if (pathRank > requiredRank && summonerRank > requiredRank) {
                return Optional.of(Component.m_237113_("This summoning spell is too powerful for your current Rank")
                        .m_130940_(ChatFormatting.RED));
            }
        }

        if (!ownsSpellPath) {
            return Optional.of(Component.m_237113_("This spell is not of your Path and thus, cannot be cast")
                    .m_130940_(ChatFormatting.RED));
        }

        return Optional.of(Component.m_237113_("This spell is too powerful for your current Rank and thus, cannot be cast")
                .m_130940_(ChatFormatting.RED));
    }

    /**
     * Maps a rarity to the highest rank number allowed to cast it. Any rarity not listed falls to
     * 0, so only rank-0 players may cast it.
     */
    public static int rankRequiredBy(SpellRarity rarity) {
        return switch (rarity) {
            case LEGENDARY -> 0;
            case EPIC -> 1;
            case RARE -> 2;
            case UNCOMMON -> 3;
            case COMMON -> 4;
            default -> 0;
        };
    }

    /**
     * Looks up the spell by the event's id and runs the checks. It returns true when a reason is
     * found, after passing that reason to player.m_5661_ with the flag set to true, and returns
     * false otherwise.
     */
    public static boolean handlePreCastGate(SpellPreCastEvent event) {
        Player player = event.getEntity();
        String spellId = event.getSpellId();
        AbstractSpell spell = SpellRegistry.getSpell(spellId);
        int spellLevel = event.getSpellLevel();
        SchoolType schoolType = event.getSchoolType();
        CastSource source = event.getCastSource();

        Optional<Component> fail = checkDisallowReason(player, spell, spellLevel, schoolType, source, spellId);
        if (fail.isPresent()) {
            player.m_5661_(fail.get(), true);
            return true;
        }
        return false;
    }
}
