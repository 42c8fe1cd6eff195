/*
 * Resolves another mod's attribute by id through the Forge attribute registry on each call rather
 * than importing its class, so the answer follows whatever is registered when it is asked.
 */
package net.Talrabex.spellranks.common.util;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.ForgeRegistries;

public final class ThirdPartyAttributeLookup {
    private ThirdPartyAttributeLookup() {}

    private static final ResourceLocation AQUA_SPELL_POWER_ID = new ResourceLocation("traveloptics", "aqua_spell_power");

    /** Traveloptics' aqua spell power, or null when Traveloptics isn't loaded. */
    public static Attribute getAquaSpellPower() {
        return ForgeRegistries.ATTRIBUTES.getValue(AQUA_SPELL_POWER_ID);
    }
}
