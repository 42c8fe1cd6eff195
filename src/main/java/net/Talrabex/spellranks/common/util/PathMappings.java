package net.Talrabex.spellranks.common.util;

import io.redspace.ironsspellbooks.api.spells.SchoolType;

import net.Talrabex.spellranks.common.model.PathType;
import net.minecraft.resources.ResourceLocation;

public final class PathMappings {
    private PathMappings() {}

    /** The Path named by the path of the school's id, or null when the school has no Path. */
    public static PathType fromSchool(SchoolType school) {
        if (school == null) return null;
        ResourceLocation id = school.getId();
        if (id == null) return null;
        // Only the path of the id is matched and the namespace is ignored, so
        // gtbcs_geomancy_plus:geo maps to GEO.
        return PathType.fromString(id.m_135815_());
    }
}
