// Stand-in for Minecraft's MobEffect: an effect with its attribute modifiers and tick behaviour.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import java.util.*;
import java.util.function.*;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final Map<Attribute, AttributeModifier> attributeModifiers = new LinkedHashMap<>();

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public String m_19481_() {
        ResourceLocation id = BuiltInRegistries.f_256974_.m_7981_(this);
        // An unregistered effect gives 'effect.unregistered' here; Minecraft's id helper gives
        // 'effect.unregistered_sadface'.
        return id == null ? "effect.unregistered" : "effect." + id.m_135827_() + "." + id.m_135815_();
    }

    public Component m_19482_() {
        return Component.m_237115_(m_19481_());
    }

    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        attributeModifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), this::m_19481_, amount, operation));
        return this;
    }

    public double m_7048_(int amplifier, AttributeModifier modifier) {
        return modifier.m_22218_() * (amplifier + 1);
    }

    public boolean m_6584_(int duration, int amplifier) {
        // Always false in this stub, so no effect ever runs its tick action; in Minecraft, effects
        // such as regeneration and poison act on a schedule through this check.
        return false;
    }

    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    /** The effect's attribute modifiers go on when it is added... */
    public void onAdded(LivingEntity entity, int amplifier) {
        attributeModifiers.forEach((attr, mod) -> {
            AttributeInstance inst = entity.m_21051_(attr);
            if (inst == null) return;
            inst.m_22130_(mod);
            inst.m_22118_(new AttributeModifier(mod.m_22209_(), m_19481_() + " " + amplifier, m_7048_(amplifier, mod), mod.m_22217_()));
        });
    }

    /** ...and come off when it is removed. */
    public void onRemoved(LivingEntity entity, int amplifier) {
        attributeModifiers.forEach((attr, mod) -> {
            AttributeInstance inst = entity.m_21051_(attr);
            if (inst != null) inst.m_22130_(mod);
        });
    }
}
