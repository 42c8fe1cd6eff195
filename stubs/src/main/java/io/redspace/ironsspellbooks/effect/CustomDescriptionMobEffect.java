// Stand-in for ISS's CustomDescriptionMobEffect: a mob effect that adds its own description line to tooltips.
package io.redspace.ironsspellbooks.effect;

import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;

public abstract class CustomDescriptionMobEffect extends MobEffect {
    protected CustomDescriptionMobEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    public abstract Component getDescriptionLine(MobEffectInstance instance);
}
