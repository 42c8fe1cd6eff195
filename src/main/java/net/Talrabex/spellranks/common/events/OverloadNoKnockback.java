/*
 * Removes all knockback from living entities while a per-thread flag is true; the flag is public,
 * so code on the same thread can set it before dealing damage and reset it to false afterwards.
 */
package net.Talrabex.spellranks.common.events;

import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "spellranks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class OverloadNoKnockback {
  private OverloadNoKnockback() {}

  /** Per-thread flag; while true, knockback is removed. Initially FALSE. */
  public static final ThreadLocal<Boolean> IN_OVERLOAD_HURT =
    ThreadLocal.withInitial(() -> Boolean.FALSE);

  @SubscribeEvent
  public static void onKnockback(LivingKnockBackEvent e) {
    // Boolean.TRUE.equals treats a null flag value the same as false.
    if (Boolean.TRUE.equals(IN_OVERLOAD_HURT.get())) {
      // Remove all knockback
      e.setStrength(0f);
      e.setRatioX(0.0);
      e.setRatioZ(0.0);
    }
  }
}
