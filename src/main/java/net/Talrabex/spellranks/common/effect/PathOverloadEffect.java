/*
 * Mob effect that deals a small damage-over-time once per second, scaled by amplifier and using
 * the overload damage type. It raises a flag in OverloadNoKnockback around each hurt call. Its
 * description line is a translation key built from the effect's m_19481_ value plus
 * ".description", shown in gray.
 */
package net.Talrabex.spellranks.common.effect;

import io.redspace.ironsspellbooks.effect.CustomDescriptionMobEffect;

import net.Talrabex.spellranks.common.damage.ModDamageTypes;
import net.Talrabex.spellranks.common.events.OverloadNoKnockback;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public class PathOverloadEffect extends CustomDescriptionMobEffect {

    /**
     * Indexed by the clamped amplifier from 0 to 4. Values are hearts, which m_6742_ doubles into
     * health points.
     */
    public static final float[] DOT_HEARTS_PER_SEC = {0.1f, 0.2f, 0.3f, 0.4f, 0.5f};

    public PathOverloadEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    /** Tick on whole-second boundaries. */
    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return duration % 20 == 0;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Clamps the amplifier to the array bounds. Amplifier 2 gives 0.3 hearts, or 0.6 damage.
        // Amplifier 7 uses index 4, giving 0.5 hearts, or 1.0 damage. A negative amplifier uses
        // index 0, giving 0.2 damage.
        int amp = Math.max(0, Math.min(4, amplifier));
        float hearts = DOT_HEARTS_PER_SEC[amp];
        float damage = hearts * 2.0f; // 1 heart = 2 HP

        // Set just before the hurt call and cleared in finally. The flag is therefore true only
        // while this call runs, and it is reset even if the call throws.
        OverloadNoKnockback.IN_OVERLOAD_HURT.set(Boolean.TRUE);
        try {
            // Use OUR custom damage type
            entity.m_6469_(ModDamageTypes.overload(entity.m_9236_()), damage);
        } finally {
            OverloadNoKnockback.IN_OVERLOAD_HURT.set(Boolean.FALSE);
        }
    }

    @Override
    public Component getDescriptionLine(MobEffectInstance instance) {
        return Component.m_237115_(this.m_19481_() + ".description")
                .m_130940_(ChatFormatting.GRAY);
    }
}
