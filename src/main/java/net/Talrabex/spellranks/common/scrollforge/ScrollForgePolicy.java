/*
 * Pure rules for the forge: turning an ink rarity into the highest rank number allowed to read it,
 * getting a school from a focus, mapping that school to a path through a function the caller
 * supplies, and checking a player's rank map.
 */
package net.Talrabex.spellranks.common.scrollforge;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import net.Talrabex.spellranks.common.model.PathType;
import net.minecraft.world.item.ItemStack;

public final class ScrollForgePolicy {
    private ScrollForgePolicy() {}

    public static int rarityToRequiredRank(SpellRarity rarity) {
        // Covers every rarity, so there is no default branch; a null rarity throws
        // NullPointerException at the switch.
        return switch (rarity) {
            case LEGENDARY -> 0;
            case EPIC -> 1;
            case RARE -> 2;
            case UNCOMMON -> 3;
            case COMMON -> 4;
        };
    }

    public static SchoolType schoolFromFocus(ItemStack focus) {
        if (focus == null || focus.m_41619_()) return null;
        return SchoolRegistry.getSchoolFromFocus(focus);
    }

    public static PathType mapSchoolToPath(SchoolType school, Function<SchoolType, PathType> mapper) {
        if (school == null) return null;
        return mapper.apply(school);
    }

    public static boolean isMage(Map<PathType, Integer> ranks) {
        return ranks != null && !ranks.isEmpty();
    }

    public static boolean ownsPathForSchool(Map<PathType, Integer> ranks, PathType path) {
        return ranks != null && path != null && ranks.containsKey(path);
    }

    public static boolean inkAllowsReadability(int playerRank, SpellRarity inkRarity) {
        // Lower rank numbers are stronger, so reading needs a rank at or below the ink's value:
        // rank 1 with RARE ink (2) passes, while rank 3 with EPIC ink (1) fails.
        return playerRank <= rarityToRequiredRank(Objects.requireNonNull(inkRarity));
    }
}
