/*
 * Registers one beneficial PathOverloadEffect per spell school through a Forge DeferredRegister,
 * each with its own colour and a spell-power attribute modifier for that school. All ten share the
 * same amount and operation and differ only in registry name, colour, attribute and fixed UUID.
 * Nine attributes come from AttributeRegistry and the aqua one from ThirdPartyAttributeLookup. The
 * entries exist only after register has been given the mod event bus, and the RegistryObjects are
 * not filled until the registry event fires.
 */
package net.Talrabex.spellranks.common.effect;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.UUID;

import net.Talrabex.spellranks.common.util.ThirdPartyAttributeLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModMobEffects {
    /**
     * Deferred register for the mob effect registry under namespace "spellranks". Each register
     * call below only stores a name and a supplier, and the suppliers run when the registry event
     * fires. That is why the attribute lookups inside them happen at that point rather than when
     * this class loads.
     */
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.f_256929_, "spellranks");
    
    /** Fixed modifier UUIDs, one per school. */
    private static final UUID FIRE_PWR_UUID        = UUID.fromString("5f12d6b6-8b3d-4a7c-9ca7-7b3f3d5c8e01");
    /**
     * Each effect passes its UUID as a string. Because the value is fixed, the same UUID is used
     * every time an effect applies its modifier, so removal and reapplication refer to one
     * modifier per school.
     */
    private static final UUID ICE_PWR_UUID         = UUID.fromString("7f2e5aa0-7ad0-4c67-8d27-7a9a7d1d1a02");
    private static final UUID LIGHTNING_PWR_UUID   = UUID.fromString("16e8d3d5-1f3a-4e0a-bf95-6e8e5d85b0a3");
    private static final UUID HOLY_PWR_UUID        = UUID.fromString("12c0a5a7-5a5a-4a2a-8d8f-0a0a0b0b0c0c");
    private static final UUID ENDER_PWR_UUID       = UUID.fromString("ab2e5b70-2b7b-4c67-8d27-7a9a7d1d1a12");
    private static final UUID NATURE_PWR_UUID      = UUID.fromString("bb3e6c81-3c8c-4d78-9e38-8bab8e2e2b23");
    private static final UUID BLOOD_PWR_UUID       = UUID.fromString("cc4f7d92-4d9d-5e89-af49-9cbc9f3f3c34");
    /**
     * Paired with the attribute returned by ThirdPartyAttributeLookup.getAquaSpellPower(), which
     * is called inside the aqua supplier at registration time. The other schools read their
     * attributes from AttributeRegistry instead.
     */
    private static final UUID AQUA_PWR_UUID        = UUID.fromString("dd508ea3-5eae-6f9a-b05a-adcdaf404d45");
    private static final UUID ELDRITCH_PWR_UUID    = UUID.fromString("ee619fb4-6fbf-70ab-c16b-beeed0515e56");
    private static final UUID EVOCATION_PWR_UUID   = UUID.fromString("0f72a0c5-70c0-81bc-d27c-cffee1626f67");

    /**
     * Modifier amount for every overload. Under MULTIPLY_TOTAL an amount of 0.05 multiplies the
     * attribute's final value by 1.05, so a fire spell power of 1.0 becomes 1.05 with this
     * modifier. Changing it here changes all ten effects at once.
     */
    private static final double SPELL_POWER_PER_LEVEL = 0.05;


    /** Evocation overload */
    public static final RegistryObject<MobEffect> EVOCATION_OVERLOAD =
            EFFECTS.register("evocation_overload",
                    () -> new PathOverloadEffect(MobEffectCategory.BENEFICIAL, 0xFFAA33)
                            .m_19472_(AttributeRegistry.EVOCATION_SPELL_POWER.get(),
                                    EVOCATION_PWR_UUID.toString(), SPELL_POWER_PER_LEVEL, AttributeModifier.Operation.MULTIPLY_TOTAL));

    /** Ender overload */
    public static final RegistryObject<MobEffect> ENDER_OVERLOAD =
            EFFECTS.register("ender_overload",
                    () -> new PathOverloadEffect(MobEffectCategory.BENEFICIAL, 0xA070FF)
                            .m_19472_(AttributeRegistry.ENDER_SPELL_POWER.get(),
                                    ENDER_PWR_UUID.toString(), SPELL_POWER_PER_LEVEL, AttributeModifier.Operation.MULTIPLY_TOTAL));

    /** Holy overload */
    public static final RegistryObject<MobEffect> HOLY_OVERLOAD =
            EFFECTS.register("holy_overload",
                    () -> new PathOverloadEffect(MobEffectCategory.BENEFICIAL, 0xFDE6A8)
                            .m_19472_(AttributeRegistry.HOLY_SPELL_POWER.get(),
                                    HOLY_PWR_UUID.toString(), SPELL_POWER_PER_LEVEL, AttributeModifier.Operation.MULTIPLY_TOTAL));

    /** Nature overload */
    public static final RegistryObject<MobEffect> NATURE_OVERLOAD =
            EFFECTS.register("nature_overload",
                    () -> new PathOverloadEffect(MobEffectCategory.BENEFICIAL, 0x66cc66)
                            .m_19472_(AttributeRegistry.NATURE_SPELL_POWER.get(),
                                    NATURE_PWR_UUID.toString(), SPELL_POWER_PER_LEVEL, AttributeModifier.Operation.MULTIPLY_TOTAL));

    /** Fire overload */
    public static final RegistryObject<MobEffect> FIRE_OVERLOAD =
            EFFECTS.register("fire_overload",
                    () -> new PathOverloadEffect(MobEffectCategory.BENEFICIAL, 0xFF6A00)
                            .m_19472_(AttributeRegistry.FIRE_SPELL_POWER.get(),
                                    FIRE_PWR_UUID.toString(), SPELL_POWER_PER_LEVEL, AttributeModifier.Operation.MULTIPLY_TOTAL));

    /** Blood overload */
    public static final RegistryObject<MobEffect> BLOOD_OVERLOAD =
            EFFECTS.register("blood_overload",
                    () -> new PathOverloadEffect(MobEffectCategory.BENEFICIAL, 0xAA1133)
                            .m_19472_(AttributeRegistry.BLOOD_SPELL_POWER.get(),
                                    BLOOD_PWR_UUID.toString(), SPELL_POWER_PER_LEVEL, AttributeModifier.Operation.MULTIPLY_TOTAL));

    /** Ice overload */
    public static final RegistryObject<MobEffect> ICE_OVERLOAD =
            EFFECTS.register("ice_overload",
                    () -> new PathOverloadEffect(MobEffectCategory.BENEFICIAL, 0xA0E8FF)
                            .m_19472_(AttributeRegistry.ICE_SPELL_POWER.get(),
                                    ICE_PWR_UUID.toString(), SPELL_POWER_PER_LEVEL, AttributeModifier.Operation.MULTIPLY_TOTAL));

    /** Lightning overload */
    public static final RegistryObject<MobEffect> LIGHTNING_OVERLOAD =
            EFFECTS.register("lightning_overload",
                    () -> new PathOverloadEffect(MobEffectCategory.BENEFICIAL, 0xE5E100)
                            .m_19472_(AttributeRegistry.LIGHTNING_SPELL_POWER.get(),
                                    LIGHTNING_PWR_UUID.toString(), SPELL_POWER_PER_LEVEL, AttributeModifier.Operation.MULTIPLY_TOTAL));

    /** Aqua overload*/
    public static final RegistryObject<MobEffect> AQUA_OVERLOAD =
            EFFECTS.register("aqua_overload",
                    () -> new PathOverloadEffect(MobEffectCategory.BENEFICIAL, 0x22AACC)
                            .m_19472_(ThirdPartyAttributeLookup.getAquaSpellPower(),
                                    AQUA_PWR_UUID.toString(), SPELL_POWER_PER_LEVEL, AttributeModifier.Operation.MULTIPLY_TOTAL));

    /** Eldritch overload */
    public static final RegistryObject<MobEffect> ELDRITCH_OVERLOAD =
            EFFECTS.register("eldritch_overload",
                    () -> new PathOverloadEffect(MobEffectCategory.BENEFICIAL, 0x553355)
                            .m_19472_(AttributeRegistry.ELDRITCH_SPELL_POWER.get(),
                                    ELDRITCH_PWR_UUID.toString(), SPELL_POWER_PER_LEVEL, AttributeModifier.Operation.MULTIPLY_TOTAL));

    /**
     * Must be called with the mod event bus during mod construction. It attaches EFFECTS to that
     * bus so the suppliers above run during registration; without it, none of the ten effects is
     * registered.
     */
    public static void register(IEventBus bus) {
        EFFECTS.register(bus);
    }
}
