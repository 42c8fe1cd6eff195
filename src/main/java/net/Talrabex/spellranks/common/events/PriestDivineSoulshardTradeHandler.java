package net.Talrabex.spellranks.common.events;

import io.redspace.ironsspellbooks.registries.ItemRegistry;

import net.Talrabex.spellranks.common.capability.SpellrankProvider;
import net.Talrabex.spellranks.common.model.PathType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Adds a trade to the Priest merchant on right click:
 *   C A: Emerald x64, C B: Totem of Undying x1 &rarr; R: Divine Soulshard
 *
 * Requires
 * - The player has an active "Hero of the Village" effect.
 * - The player is within Evocation or Holy path with rank &le; 1.
 *
 * Trade will be automatically added/removed when the player interacts with a Priest.
 */
@Mod.EventBusSubscriber(modid = "spellranks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PriestDivineSoulshardTradeHandler {
  private static final ResourceLocation ISS_PRIEST_ID = new ResourceLocation("irons_spellbooks", "priest");
  private static final int EMERALD_COST = 64;
  private static final int TOTEM_COST   = 1;
  private static final int MAX_ALLOWED_RANK = 1; // <= 1 to unlock

  @SubscribeEvent
  public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
    // Server side only
    if (event.getLevel().f_46443_) return;
    // Ensure each interaction is handled only once (main hand)
    if (event.getHand() != InteractionHand.MAIN_HAND) return;

    final Player player = event.getEntity();
    Entity target = event.getTarget();
    ResourceLocation targetId = ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());
    // Compare by registry id
    if (!ISS_PRIEST_ID.equals(targetId)) return;
    if (!(target instanceof Merchant merchant)) return;
    MerchantOffers offers = merchant.m_6616_();

    boolean hasHero = player.m_21023_(MobEffects.f_19595_);
    boolean qualifiesByPathAndRank = player.getCapability(SpellrankProvider.SPELLRANK_CAP).map(cap -> {
        // The null check guards the unboxing in the comparison; a path without a rank never
        // qualifies.
        boolean evo = cap.hasPath(PathType.EVOCATION) && cap.getRank(PathType.EVOCATION) != null &&
                        cap.getRank(PathType.EVOCATION) <= MAX_ALLOWED_RANK;
        boolean holy = cap.hasPath(PathType.HOLY)      && cap.getRank(PathType.HOLY)      != null &&
                        cap.getRank(PathType.HOLY)      <= MAX_ALLOWED_RANK;
        return evo || holy;
      }).orElse(false);
    boolean shouldHaveTrade = hasHero && qualifiesByPathAndRank;

    // Remove previous copies to avoid duplicates
    offers.removeIf(PriestDivineSoulshardTradeHandler::isOurDivineSoulshardOffer);

    if (shouldHaveTrade) offers.add(createDivineSoulshardOffer());
  }

  /** VILLAGER TRADE FACTORY */
  private static MerchantOffer createDivineSoulshardOffer() {
    ItemStack costA = new ItemStack(Items.f_42616_, EMERALD_COST);
    ItemStack costB = new ItemStack(Items.f_42747_, TOTEM_COST);
    ItemStack result = new ItemStack(ItemRegistry.DIVINE_SOULSHARD.get(), 1);
    // Arguments after the result are uses 0, max uses 1, xp 0 and price multiplier 0. The trade
    // locks after one purchase, and a later qualifying click re-adds it fresh.
    return new MerchantOffer(costA, costB, result, 0, 1, 0, 0.0f);
  }

  /** Identifies our trade for removal/cleanup. */
  private static boolean isOurDivineSoulshardOffer(MerchantOffer offer) {
    if (offer == null) return false;
    ItemStack result = offer.m_45368_();
    if (!result.m_150930_(ItemRegistry.DIVINE_SOULSHARD.get())) return false;
    ItemStack costA = offer.m_45352_();
    // An offer counts as ours only with these exact items and counts. Any other soulshard trade is
    // left in place.
    if (!costA.m_150930_(Items.f_42616_) || costA.m_41613_() != EMERALD_COST) return false;
    ItemStack costB = offer.m_45364_();
    return costB.m_150930_(Items.f_42747_) && costB.m_41613_() == TOTEM_COST;
  }
}
