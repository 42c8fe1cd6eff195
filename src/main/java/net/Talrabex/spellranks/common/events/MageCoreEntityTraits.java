package net.Talrabex.spellranks.common.events;

import java.util.List;

import net.Talrabex.spellranks.common.tags.SpellranksItemTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.item.ItemExpireEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The traits are applied at three points: spawn, expiry and explosion. A core that was not flagged
 * when it joined the level is still covered later.
 */
@Mod.EventBusSubscriber(modid = "spellranks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MageCoreEntityTraits {
  private MageCoreEntityTraits() {}

  @SubscribeEvent
  public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
    // Only handle server-side item entity spawns
    if (event.getLevel().m_5776_()) return;

    if (event.getEntity() instanceof ItemEntity itemEntity) {
      ItemStack stack = itemEntity.m_32055_();
      // Empty stacks are skipped before the tag lookup, so an empty item entity is never flagged.
      if (stack.m_41619_()) return;

      // Check if item has the tag
      if (stack.m_204117_(SpellranksItemTags.MAGE_CORES)) {
        applyMageCoreTraits(itemEntity);
      }
    }
  }

  @SubscribeEvent
  public static void onItemExpire(ItemExpireEvent event) {
    ItemEntity itemEntity = event.getEntity();

    // Only handle server-side expiration
    if (itemEntity.m_9236_().m_5776_()) return;

    ItemStack stack = itemEntity.m_32055_();
    if (stack.m_41619_()) return;

    // Check if item has the tag
    if (stack.m_204117_(SpellranksItemTags.MAGE_CORES)) {
      applyMageCoreTraits(itemEntity);
      // Prevent the item from despawning
      event.setExtraLife(Integer.MAX_VALUE);
      // Cancelling keeps the entity in the world; Forge then extends its lifespan by the extra
      // life set above.
      event.setCanceled(true);
    }
  }

  @SubscribeEvent
  public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
    // Only handle server-side explosions
    if (event.getLevel().m_5776_()) return;

    List<Entity> affectedEntities = event.getAffectedEntities();
    if (affectedEntities.isEmpty()) return;

    // Remove mage cores from affected entities list to prevent them from taking damage
    affectedEntities.removeIf(entity -> {
      if (entity instanceof ItemEntity itemEntity) {
        ItemStack stack = itemEntity.m_32055_();
        if (stack.m_41619_()) return false;

        if (stack.m_204117_(SpellranksItemTags.MAGE_CORES)) {
          applyMageCoreTraits(itemEntity);
          return true; // Remove from affected entities list
        }
      }
      return false;
    });
  }

  /**
   * Callers have already checked that the stack is non-empty and tagged MAGE_CORES.
   */
  private static void applyMageCoreTraits(ItemEntity itemEntity) {
    // Make it invulnerable
    itemEntity.m_20331_(true);
    // Make it glow
    itemEntity.m_146915_(true);
    // Prevent it from despawning
    itemEntity.m_149678_();
  }

}
