package net.Talrabex.spellranks.common.util;

import io.redspace.ironsspellbooks.api.spells.SchoolType;

import net.Talrabex.spellranks.common.model.PathType;
import net.minecraft.resources.ResourceLocation;

public final class PathMappings {
    private PathMappings() {}

    /** The True Path a school belongs to, or null when the school has no Path. */
    public static PathType fromSchool(SchoolType school) {
        if (school == null) return null;
        ResourceLocation id = school.getId();
        if (id == null) return null;
        return switch (id.toString()) {
            case "irons_spellbooks:evocation" -> PathType.EVOCATION;
            case "irons_spellbooks:ender" -> PathType.ENDER;
            case "irons_spellbooks:holy" -> PathType.HOLY;
            case "irons_spellbooks:nature" -> PathType.NATURE;
            case "irons_spellbooks:fire" -> PathType.FIRE;
            case "irons_spellbooks:blood" -> PathType.BLOOD;
            case "irons_spellbooks:ice" -> PathType.ICE;
            case "irons_spellbooks:lightning" -> PathType.LIGHTNING;
            case "traveloptics:aqua" -> PathType.AQUA;
            case "irons_spellbooks:eldritch" -> PathType.ELDRITCH;
            default -> null;
        };
    }
}
