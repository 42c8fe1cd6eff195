package net.Talrabex.spellranks.common.model;

public enum PathType {
    // True Paths
    EVOCATION,
    ENDER,
    HOLY,
    NATURE,
    FIRE,
    BLOOD,
    ICE,
    LIGHTNING,
    AQUA,
    ELDRITCH,

    // Boon Paths
    SUMMONER,
    ABYSSAL,
    TECHNOMANCY,
    GEO,
    SOUND;

    /** Case-insensitive lookup by name; null when unknown. */
    public static PathType fromString(String s) {
        if (s == null) return null;
        // Surrounding whitespace is ignored, so " fire " resolves to FIRE. A blank string matches
        // no constant and yields null.
        String key = s.trim();
        for (PathType p : values()) {
            if (p.name().equalsIgnoreCase(key)) return p;
        }
        return null;
    }
}
