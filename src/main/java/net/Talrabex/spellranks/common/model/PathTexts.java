/*
 * Turns a Path into the English name players see, and returns "Unknown" for a null Path.
 */
package net.Talrabex.spellranks.common.model;

public final class PathTexts {
    private PathTexts() {}

    public static String displayName(PathType path) {
        if (path == null) return "Unknown";
        // The switch expression names every constant and has no default, so a PathType added
        // without a case here stops the build.
        return switch (path) {
            case EVOCATION -> "Evocation";
            case ENDER -> "Ender";
            case HOLY -> "Holy";
            case NATURE -> "Nature";
            case FIRE -> "Fire";
            case BLOOD -> "Blood";
            case ICE -> "Ice";
            case LIGHTNING -> "Lightning";
            case AQUA -> "Aqua";
            case ELDRITCH -> "Eldritch";
            case SUMMONER -> "Summoner";
            case ABYSSAL -> "Abyssal";
            case TECHNOMANCY -> "Technomancy";
            case GEO -> "Geo";
            case SOUND -> "Sound";
        };
    }
}
