package net.Talrabex.spellranks.common.events;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.Talrabex.spellranks.common.capability.ISpellrankCapability;
import net.Talrabex.spellranks.common.capability.SpellrankProvider;
import net.Talrabex.spellranks.common.loot.PathBasedLootModifier;
import net.Talrabex.spellranks.common.loot.PathLootRule;
import net.Talrabex.spellranks.common.model.PathType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Removes duplicate PATH-BASED drops when multiple rules grant the same drop & at most one should keep.
 * Behaviour:
 * - For each rule applicable to the killer (entity, path, rank), it collects the matching drop stacks.
 * - If more than one pile matches the SAME item (and for Scrolls, the same spell), the handler keeps
 * a single ItemEntity and removes the rest and the count of the remaining pile is NOT increased.
 * - If only one pile matches, the drops are left unchanged.
 */
@Mod.EventBusSubscriber(modid = "spellranks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PathBasedLootDropDeduplicator {
  private PathBasedLootDropDeduplicator() {}

  @SubscribeEvent
  public static void onLivingDrops(LivingDropsEvent event) {
    if (event.getDrops().isEmpty()) return;

    // Find the killer player (direct or indirect)
    Player player = null;
    // The causing entity is tried first, then the direct one. A kill through something that is
    // neither resolves to no player and is skipped.
    Entity src = event.getSource().m_7639_();
    if (src instanceof Player p) player = p;
    if (player == null) {
      Entity direct = event.getSource().m_7640_();
      if (direct instanceof Player p2) player = p2;
    }
    if (player == null) return;

    // Spellrank capability for rank comparison
    ISpellrankCapability cap = player.getCapability(SpellrankProvider.SPELLRANK_CAP).orElse(null);
    if (cap == null) return;

    ResourceLocation killedId = ForgeRegistries.ENTITY_TYPES.getKey(event.getEntity().m_6095_());
    if (killedId == null) return;

    // Get rules from the last load to determine which rules were likely to be applied for drops
    List<PathLootRule> rules = PathBasedLootModifier.getLastLoadedRules();
    if (rules.isEmpty()) return;

    // Track processed (item, spell-if-scroll) to evaluate only once
    Set<String> processedKeys = new HashSet<>();

    for (PathLootRule rule : rules) {
      // 1) Only process rules related to the killed entity
      if (!killedId.equals(rule.entity())) continue;
      // 2) Check whether the player qualifies by this rule's path/rank
      if (!playerQualifiesForRule(cap, rule.paths(), rule.rank())) continue;

      // 3) Resolve the target item for this rule
      Item item = ForgeRegistries.ITEMS.getValue(rule.item());
      if (item == null) continue;

      // 4) Build an ID key for deduplication (Scrolls: index spell)
      String key = rule.item() + "#" + rule.spell().map(ResourceLocation::toString).orElse("");
      // The key is item plus spell. A rule with no spell gives e.g. "minecraft:diamond#", so two
      // such rules for the same item are handled once.
      if (!processedKeys.add(key)) continue;   // combo already processed

      // 5) Find all ItemEntity in the drop list matching this rule
      List<ItemEntity> matches = new ArrayList<>();
      for (ItemEntity drop : event.getDrops()) {
        ItemStack stack = drop.m_32055_();
        if (stack.m_41619_() || stack.m_41720_() != item) continue;

        // Is it Scroll?
        if (!rule.isScrollRule()) {
          matches.add(drop);
        } else {
          // For Scrolls, spell ID must match completely
          Optional<ResourceLocation> ruleSpell = rule.spell();
          // A scroll rule without a spell matches no pile, so it never deduplicates anything.
          if (ruleSpell.isEmpty()) continue; // needs a specific spell

          ResourceLocation stackSpellId = PathBasedLootModifier.getScrollSpellId(stack);
          if (ruleSpell.get().equals(stackSpellId)) {
            matches.add(drop);
          }
        }
      }

      // 6) Only deduplicate when more than one pile matches
      if (matches.size() <= 1) continue;

      // 7) Choose a surviving ItemEntity keeping only the pile has largest current stack size
      ItemEntity keep = matches.get(0);
      for (int i = 1; i < matches.size(); i++) {
        ItemEntity cand = matches.get(i);
        int candCount = cand.m_32055_().m_41613_();
        int keepCount = keep.m_32055_().m_41613_();
        if (candCount > keepCount) keep = cand;
      }

      // 8) Remove the other matching piles
      ItemEntity finalKeep = keep;
      // Removed piles are dropped outright; their counts are not added to the kept pile.
      event.getDrops().removeIf(d -> d != finalKeep && matches.contains(d));
    }
  }

  /** A player qualifies for a rule if they have a rank <= rule.rank() on any path of that rule. */
  private static boolean playerQualifiesForRule(ISpellrankCapability cap, List<PathType> paths, int ruleRank) {
    for (PathType p : paths) {
      Integer pr = cap.getRank(p);
      // A lower rank number qualifies: rank 0 passes a rule of rank 2, rank 3 does not. A null
      // rank never qualifies.
      if (pr != null && pr <= ruleRank) return true;
    }
    return false;
  }
}
