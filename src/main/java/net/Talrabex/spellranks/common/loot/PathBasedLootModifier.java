/*
 * Changes entity loot according to configured rules. doApply finds the looted entity's type id and
 * the player, reads the player's spellrank capability, and walks the rules in order. When a rule's
 * entity matches and the player qualifies on one of its paths, existing drops of its item or
 * scroll spell are removed and a newly rolled stack is added. Scroll spells are written and read
 * through the spell container API.
 */
package net.Talrabex.spellranks.common.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.Talrabex.spellranks.common.capability.ISpellrankCapability;
import net.Talrabex.spellranks.common.capability.SpellrankProvider;
import net.Talrabex.spellranks.common.model.PathType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

public class PathBasedLootModifier extends LootModifier {
    /**
     * Holds the rule list of the most recently constructed instance; volatile so a reload on one
     * thread is seen by readers on others.
     */
    private static volatile List<PathLootRule> LAST_LOADED_RULES = List.of();

    public static List<PathLootRule> getLastLoadedRules() {
        return LAST_LOADED_RULES;
    }

    /**
     * Decodes the standard loot conditions plus a required rules list; encoding reads the stored
     * copy back out.
     */
    public static final Codec<PathBasedLootModifier> CODEC = RecordCodecBuilder.create(inst -> codecStart(inst)
            .and(PathLootRule.CODEC.listOf().fieldOf("rules").forGetter(m -> m.rules))
            .apply(inst, PathBasedLootModifier::new));

    private final List<PathLootRule> rules;

    public PathBasedLootModifier(LootItemCondition[] conditions, List<PathLootRule> rules) {
        super(conditions);
        // A null list becomes empty and any other is copied into an immutable list, so later
        // changes to the caller's list do not reach the rules.
        this.rules = rules == null ? List.of() : List.copyOf(rules);
        LAST_LOADED_RULES = this.rules;
    }

    @Override
    protected @NotNull ObjectArrayList<ItemStack> doApply(@NotNull ObjectArrayList<ItemStack> generatedLoot, @NotNull LootContext context) {
        if (rules.isEmpty()) {
            return generatedLoot;
        }

        Entity killed = context.m_78953_(LootContextParams.f_81455_);
        if (killed == null) {
            return generatedLoot;
        }

        ResourceLocation killedId = ForgeRegistries.ENTITY_TYPES.getKey(killed.m_6095_());
        if (killedId == null) {
            return generatedLoot;
        }

        Player player = context.m_78953_(LootContextParams.f_81456_);
        Entity killerEntity = context.m_78953_(LootContextParams.f_81458_);
        // When no player parameter is present, a killer entity that is itself a Player is used
        // instead; otherwise no rule can apply.
        if (player == null && killerEntity instanceof Player p) {
            player = p;
        }
        if (player == null) {
            return generatedLoot;
        }

        LazyOptional<ISpellrankCapability> capLazy = player.getCapability(SpellrankProvider.SPELLRANK_CAP);
        if (!capLazy.isPresent()) {
            return generatedLoot;
        }
        Optional<ISpellrankCapability> capOpt = capLazy.resolve();
        if (capOpt.isEmpty()) {
            return generatedLoot;
        }
        ISpellrankCapability cap = capOpt.get();

        // Keys of item plus spell already handled in this call, so only the first matching rule
        // per key applies; e.g. two spell-less rules for one item both give key "item#" and the
        // later one is skipped.
        Set<String> appliedKeys = new HashSet<>();
        for (PathLootRule rule : rules) {
            if (!killedId.equals(rule.entity())) {
                continue;
            }

            if (!playerQualifiesForRule(cap, rule.paths(), rule.rank())) {
                continue;
            }

            Item item = ForgeRegistries.ITEMS.getValue(rule.item());
            if (item == null) {
                continue;
            }

            String key = rule.item() + "#" + rule.spell().map(ResourceLocation::toString).orElse("");
            if (!appliedKeys.add(key)) {
                continue;
            }

            // Drops of the item are cleared before the roll, so the rule's stack replaces them
            // rather than adding to them.
            removeMatchingDrops(generatedLoot, item, rule);

            int count = rule.rollCount(context.m_230907_());
            if (count <= 0) {
                continue;
            }

            ItemStack forced = new ItemStack(item, count);

            if (rule.isScrollRule()) {
                rule.spell().ifPresent(spellId -> applyScrollSpell(forced, spellId, rule.spellLevel()));
            }

            generatedLoot.add(forced);
        }

        return generatedLoot;
    }

    /**
     * Qualifies when any listed path has a non-null rank no higher than the rule's rank; e.g. rule
     * rank 2 passes a player ranked 1 or 2 on some listed path and fails one ranked 3 on all of
     * them.
     */
    private static boolean playerQualifiesForRule(ISpellrankCapability cap, List<PathType> paths, int ruleRank) {
        for (PathType p : paths) {
            Integer playerRank = cap.getRank(p);
            if (playerRank == null) {
                continue;
            }
            if (playerRank <= ruleRank) {
                return true;
            }
        }
        return false;
    }

    private static void removeMatchingDrops(ObjectArrayList<ItemStack> loot, Item item, PathLootRule rule) {
        // Walks backwards so removing index i leaves the indices still to visit unchanged.
        for (int i = loot.size() - 1; i >= 0; i--) {
            ItemStack stack = loot.get(i);
            if (stack.m_41619_()) continue;

            if (stack.m_41720_() != item) continue;

            // A rule without a spell removes every stack of the item.
            if (!rule.isScrollRule()) {
                loot.remove(i);
                continue;
            }

            ResourceLocation stackSpellId = getScrollSpellId(stack);
            Optional<ResourceLocation> ruleSpell = rule.spell();

            // A scroll rule removes only scrolls of its own spell; a stack whose spell id reads as
            // null never matches and stays.
            if (ruleSpell.isPresent() && ruleSpell.get().equals(stackSpellId)) {
                loot.remove(i);
            }
            // rule scroll + stack scroll de outro spell -> preserva
        }
    }

    private static void applyScrollSpell(ItemStack stack, ResourceLocation spellId, int spellLevel) {
        AbstractSpell spell = SpellRegistry.getSpell(spellId);
        // Levels below 1 are raised to 1 before the scroll container is created on the stack.
        ISpellContainer.createScrollContainer(spell, Math.max(1, spellLevel), stack);
    }


    /**
     * Returns the registry id of the spell in the first container slot, or null when there is no
     * slot data, no spell, or any throwable is raised while reading.
     */
    public static ResourceLocation getScrollSpellId(ItemStack stack) {
        try {
            ISpellContainer cont = ISpellContainer.getOrCreate(stack);
            SpellData data = cont.getSpellAtIndex(0);
            if (data == null) return null;

            AbstractSpell s = data.getSpell();
            if (s == null) return null;

            return SpellRegistry.REGISTRY.get().getKey(s);
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}
