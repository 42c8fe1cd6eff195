// Stand-in for ISS's AttributeRegistry: mana, cast time and the per-school spell power attributes.
package io.redspace.ironsspellbooks.api.registry;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Only mana, mana regen, cast time reduction and nine school powers are registered here, unlike
 * ISS, which also registers spell power, cooldown reduction, spell resist and per-school resists.
 */
public class AttributeRegistry {
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "irons_spellbooks");

    public static final RegistryObject<Attribute> MAX_MANA = attribute("max_mana", 100.0, 0.0, 1_000_000.0);
    public static final RegistryObject<Attribute> MANA_REGEN = attribute("mana_regen", 1.0, 0.0, 100.0);
    public static final RegistryObject<Attribute> CAST_TIME_REDUCTION = attribute("cast_time_reduction", 1.0, -100.0, 100.0);
    public static final RegistryObject<Attribute> FIRE_SPELL_POWER = power("fire");
    public static final RegistryObject<Attribute> ICE_SPELL_POWER = power("ice");
    public static final RegistryObject<Attribute> LIGHTNING_SPELL_POWER = power("lightning");
    public static final RegistryObject<Attribute> HOLY_SPELL_POWER = power("holy");
    public static final RegistryObject<Attribute> ENDER_SPELL_POWER = power("ender");
    public static final RegistryObject<Attribute> BLOOD_SPELL_POWER = power("blood");
    public static final RegistryObject<Attribute> EVOCATION_SPELL_POWER = power("evocation");
    public static final RegistryObject<Attribute> NATURE_SPELL_POWER = power("nature");
    public static final RegistryObject<Attribute> ELDRITCH_SPELL_POWER = power("eldritch");

    private static RegistryObject<Attribute> power(String school) {
        return attribute(school + "_spell_power", 1.0, -100.0, 100.0);
    }

    private static RegistryObject<Attribute> attribute(String name, double def, double min, double max) {
        return ATTRIBUTES.register(name, () -> new RangedAttribute("attribute.irons_spellbooks." + name, def, min, max).m_22084_(true));
    }
}
