// Stand-in for ISS's SpellRarity: the five rarities a spell level falls in, lowest first, and their (even) shares of a spell's levels.
package io.redspace.ironsspellbooks.api.spells;

public enum SpellRarity {
    COMMON, UNCOMMON, RARE, EPIC, LEGENDARY;

    public int getValue() {
        return ordinal();
    }

    public static java.util.List<Double> getRawRarityConfig() {
        // Even fifths here; ISS takes these shares from its server config.
        return java.util.Collections.nCopies(values().length, 1.0 / values().length);
    }
}
