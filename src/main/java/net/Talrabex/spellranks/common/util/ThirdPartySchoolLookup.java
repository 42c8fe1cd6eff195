/*
 * Resolves another mod's spell school by id through the Iron's Spellbooks school registry on each
 * call, so no class of that mod is referenced here.
 */
package net.Talrabex.spellranks.common.util;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import net.minecraft.resources.ResourceLocation;

public final class ThirdPartySchoolLookup {
    private ThirdPartySchoolLookup() {}

    private static final ResourceLocation AQUA_ID = new ResourceLocation("traveloptics", "aqua");

    /** Traveloptics' aqua school, or null when Traveloptics isn't loaded. */
    public static SchoolType getAqua() {
        return SchoolRegistry.REGISTRY.get().getValue(AQUA_ID);
    }
}
