/*
 * Recognises mage core items and decodes them into a path and a rank. of reads the item's registry
 * ID, requires the spellranks namespace and a path shaped rank_N_mage_core_archetype, checks that
 * N lies in 0..4, and looks the archetype up in a fixed, read-only table of archetype names per
 * PathType. rarityForRank turns such a rank into the ink rarity a core demands, with rank 0 the
 * rarest.
 */
package net.Talrabex.spellranks.common.scrollforge;

import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.Talrabex.spellranks.common.model.PathType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class MageCoreIndex {
    private MageCoreIndex() {}

    /**
     * Result of a successful parse; rank is always within 0..4 when of produces it.
     */
    public record MageCoreInfo(PathType path, int rank) {}

    /**
     * Ten paths are covered: each has five archetypes except ELDRITCH, which has three; the key
     * null is the literal string, not a missing value.
     */
    private static final Map<String, PathType> ARCHETYPE_TO_PATH = buildMap();

    private static Map<String, PathType> buildMap() {
        Map<String, PathType> map = new HashMap<>();
        // EVOCATION
        map.put("channelist", PathType.EVOCATION);
        map.put("blastweaver", PathType.EVOCATION);
        map.put("spirit_sorcerer", PathType.EVOCATION);
        map.put("envoy_of_echoes", PathType.EVOCATION);
        map.put("aether", PathType.EVOCATION);
        // ENDER
        map.put("shadowist", PathType.ENDER);
        map.put("starstrider", PathType.ENDER);
        map.put("astral_sorcerer", PathType.ENDER);
        map.put("attendant_of_rifts", PathType.ENDER);
        map.put("null", PathType.ENDER);
        // HOLY
        map.put("vigilist", PathType.HOLY);
        map.put("lightbearer", PathType.HOLY);
        map.put("sanctified_sorcerer", PathType.HOLY);
        map.put("hand_of_eternity", PathType.HOLY);
        map.put("halo", PathType.HOLY);
        // NATURE
        map.put("sporeling", PathType.NATURE);
        map.put("grove_sage", PathType.NATURE);
        map.put("venomer", PathType.NATURE);
        map.put("hunger_caller", PathType.NATURE);
        map.put("devour", PathType.NATURE);
        // FIRE
        map.put("flareling", PathType.FIRE);
        map.put("ember_sage", PathType.FIRE);
        map.put("scorcher", PathType.FIRE);
        map.put("flame_chancellor", PathType.FIRE);
        map.put("inferno", PathType.FIRE);
        // BLOOD
        map.put("veinling", PathType.BLOOD);
        map.put("crimson_sage", PathType.BLOOD);
        map.put("leecher", PathType.BLOOD);
        map.put("flesh_commander", PathType.BLOOD);
        map.put("hemorrhage", PathType.BLOOD);
        // ICE
        map.put("freezer", PathType.ICE);
        map.put("cryomaniac", PathType.ICE);
        map.put("glacier_forger", PathType.ICE);
        map.put("frost_sovereign", PathType.ICE);
        map.put("blizzard", PathType.ICE);
        // LIGHTNING
        map.put("sparker", PathType.LIGHTNING);
        map.put("electromaniac", PathType.LIGHTNING);
        map.put("storm_sculptor", PathType.LIGHTNING);
        map.put("thunder_tyrant", PathType.LIGHTNING);
        map.put("tempest", PathType.LIGHTNING);
        // AQUA
        map.put("drowner", PathType.AQUA);
        map.put("hydromaniac", PathType.AQUA);
        map.put("tide_shaper", PathType.AQUA);
        map.put("flood_emperor", PathType.AQUA);
        map.put("typhoon", PathType.AQUA);
        // ELDRITCH
        map.put("secrets_discerner", PathType.ELDRITCH);
        map.put("ancient_bane", PathType.ELDRITCH);
        map.put("abomination", PathType.ELDRITCH);
        return Collections.unmodifiableMap(map);
    }

    // Parse spellranks:rank_{rank}_mage_core_{archetype}
    public static Optional<MageCoreInfo> of(ItemStack stack) {
        // Null and empty stacks, items with no registry key and items from other namespaces all
        // yield empty rather than throwing.
        if (stack == null || stack.m_41619_()) return Optional.empty();
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null || !"spellranks".equals(id.m_135827_())) return Optional.empty();
        String path = id.m_135815_(); // e.g., rank_2_mage_core_tempest
        String lower = path.toLowerCase(Locale.ROOT);
        int idxRank = lower.indexOf("rank_");
        int idxCore = lower.indexOf("_mage_core_");
        // Requires both markers and at least one character between them. Example:
        // rank__mage_core_x finds _mage_core_ at index 4, which is not past 5, so it is rejected
        // before parsing.
        if (idxRank < 0 || idxCore < 0 || idxCore <= idxRank + 5) return Optional.empty();
        // rank number, expected in 0..4
        String rankStr = lower.substring(idxRank + 5, idxCore);
        int rank;
        try { rank = Integer.parseInt(rankStr); } catch (NumberFormatException nfe) { return Optional.empty(); }
        // Integer.parseInt accepts a sign, so text like -1 parses and is rejected by this range
        // check instead.
        if (rank < 0 || rank > 4) return Optional.empty();
        // Everything after the marker is the archetype; for the example this is tempest, which the
        // table maps to LIGHTNING, giving MageCoreInfo(LIGHTNING, 2).
        String archetype = lower.substring(idxCore + "_mage_core_".length());
        PathType pt = ARCHETYPE_TO_PATH.get(archetype);
        if (pt == null) return Optional.empty();
        return Optional.of(new MageCoreInfo(pt, rank));
    }

    public static SpellRarity rarityForRank(int rank) {
        // Lower ranks demand rarer ink; this is the inverse of
        // ScrollForgePolicy.rarityToRequiredRank, so a rank mapped here and back returns the same
        // rank. Ranks outside 0..4 throw rather than falling back to a default.
        return switch (rank) {
            case 0 -> SpellRarity.LEGENDARY;
            case 1 -> SpellRarity.EPIC;
            case 2 -> SpellRarity.RARE;
            case 3 -> SpellRarity.UNCOMMON;
            case 4 -> SpellRarity.COMMON;
            default -> throw new IllegalArgumentException("Rank must be 0..4");
        };
    }
}
