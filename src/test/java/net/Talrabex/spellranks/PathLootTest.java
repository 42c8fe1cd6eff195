/*
 * Tests the path_based_loot modifier by spawning zombies into the server's level and killing them.
 * Boot gives Alice FIRE 3, ICE 2 and ENDER 4, and Bob FIRE 4. kill adds the zombie, deals 1000
 * damage with or without a player source, then collects and removes every item entity, so each
 * call sees only its own drops. Rule decoding is checked apart from kills by parsing JSON through
 * the codecs.
 */
package net.Talrabex.spellranks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.registries.ItemRegistry;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import net.Talrabex.spellranks.common.loot.PathBasedLootModifier;
import net.Talrabex.spellranks.common.loot.PathLootRule;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Path-based loot rules (the shipped spellranks:path_based_loot modifier) and the dedup of their drops. */
class PathLootTest extends HostTest {
    /**
     * The level every zombie is spawned into, set once at boot.
     */
    static ServerLevel level;

    @BeforeAll
    static void boot() {
        server = Host.start(runDir, "Alice", "Bob");
        level = server.m_129783_();
        // Ranks are set once for the whole class through the console: Alice meets three rules on
        // different Paths, and Bob's FIRE 4 meets none.
        for (String c : List.of("set Alice fire 3", "set Alice ice 2", "set Alice ender 4", "set Bob fire 4")) {
            server.m_129892_().m_230957_(server.m_129893_(), "spellranks " + c);
        }
    }

    /** The zombie (already set up) dies to the player (or to nothing); what falls on the ground. */
    static List<ItemStack> kill(Zombie zombie, ServerPlayer killer) {
        level.m_7967_(zombie);
        var type = level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_268464_);
        // A null killer builds a source with no attacker, which covers the kill without a player.
        // The 1000 damage kills the zombie at once.
        zombie.m_6469_(killer == null ? new DamageSource(type) : new DamageSource(type, killer), 1000);
        List<ItemEntity> drops = level.getAllEntities().stream().filter(e -> e instanceof ItemEntity).map(e -> (ItemEntity) e).toList();
        // Removing the collected item entities keeps the next kill's collection limited to its own
        // drops.
        drops.forEach(level::removeEntity);
        return drops.stream().map(ItemEntity::m_32055_).toList();
    }

    static Zombie zombie() {
        // A fresh zombie, not yet in the level; kill adds it.
        return EntityType.f_20501_.m_20615_(level);
    }

    /**
     * Filters by item identity and keeps the drop order.
     */
    static List<ItemStack> of(List<ItemStack> drops, net.minecraft.world.item.Item item) {
        return drops.stream().filter(s -> s.m_41720_() == item).toList();
    }

    @Test
    void aKillReplacesTheDropsOfEachRuleThePlayersRankMeets() {
        // Repeated ten times since counts are rolled, so the bounds hold across several rolls
        // rather than one.
        for (int i = 0; i < 10; i++) {
            List<ItemStack> aliceDrops = kill(zombie(), server.m_6846_().m_11255_("Alice"));
            // Fire 3 meets the rank-3 flesh rule: the rolled flesh (0..2) is replaced by one pile of 3..5.
            List<ItemStack> flesh = of(aliceDrops, Items.f_42583_);
            // Exactly one flesh stack of 3 to 5 shows the rule replaced the rolled flesh instead
            // of adding to it.
            assertEquals(1, flesh.size());
            assertTrue(flesh.get(0).m_41613_() >= 3 && flesh.get(0).m_41613_() <= 5, flesh.toString());
            // Ice 2 meets the scroll rule: an Icicle scroll at level 3; Ender 4 meets the emerald rule (defaults: 1).
            ItemStack scroll = of(aliceDrops, ItemRegistry.SCROLL.get()).get(0);
            // The scroll's first spell must be icicle, at level 3.
            assertEquals(SpellRegistry.getSpell(new ResourceLocation("irons_spellbooks", "icicle")), ISpellContainer.get(scroll).getSpellAtIndex(0).getSpell());
            assertEquals(3, ISpellContainer.get(scroll).getSpellAtIndex(0).getLevel());
            assertEquals(1, of(aliceDrops, Items.f_42616_).get(0).m_41613_());

            // Fire 4 is not at or below rank 3, and a kill without a player applies no rule: the loot table's flesh only.
            for (ServerPlayer killer : new ServerPlayer[] {server.m_6846_().m_11255_("Bob"), null}) {
                List<ItemStack> plain = kill(zombie(), killer);
                // Every drop must be f_42583_ with a count of at most 2.
                assertTrue(plain.stream().allMatch(s -> s.m_41720_() == Items.f_42583_ && s.m_41613_() <= 2), plain.toString());
            }
        }
    }

    @Test
    void onlyTheLargestPileOfARuleDropSurvives() {
        Zombie zombie = zombie();
        ItemStack otherScroll = new ItemStack(ItemRegistry.SCROLL.get());
        ISpellContainer.createScrollContainer(SpellRegistry.getSpell(new ResourceLocation("irons_spellbooks", "firebolt")), 1, otherScroll);
        ItemStack icicle = new ItemStack(ItemRegistry.SCROLL.get());
        ISpellContainer.createScrollContainer(SpellRegistry.getSpell(new ResourceLocation("irons_spellbooks", "icicle")), 1, icicle);
        zombie.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42616_, 5));
        zombie.m_8061_(EquipmentSlot.OFFHAND, otherScroll);
        zombie.m_8061_(EquipmentSlot.HEAD, icicle);
        // Each of the three equipped stacks gets 2.0F through m_21409_, and the assertions below
        // expect all three among the drops.
        for (EquipmentSlot slot : List.of(EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND, EquipmentSlot.HEAD)) zombie.m_21409_(slot, 2.0F);

        List<ItemStack> drops = kill(zombie, server.m_6846_().m_11255_("Alice"));
        // The picked-up 5 emeralds outweigh the rule's 1; one Icicle scroll stays; the Firebolt scroll matches no rule's spell.
        assertEquals(List.of(5), of(drops, Items.f_42616_).stream().map(ItemStack::m_41613_).toList());
        // The spell ids are sorted so the comparison does not depend on drop order. Exactly one
        // icicle scroll is left beside the firebolt one.
        List<ResourceLocation> spells = of(drops, ItemRegistry.SCROLL.get()).stream().map(PathBasedLootModifier::getScrollSpellId).sorted().toList();
        assertEquals(List.of(new ResourceLocation("irons_spellbooks", "firebolt"), new ResourceLocation("irons_spellbooks", "icicle")), spells);
    }

    @Test
    void ruleFilesAreDecodedWithDefaultsAndRefusedWithTheRulesMessage() {
        // Only entity, item and paths are given, so the rest take their defaults: rank 4, min 1,
        // max 1, spellLevel 1 and no spell. The Path is accepted when written as Holy.
        PathLootRule rule = PathLootRule.CODEC.parse(JsonParser.parseString(
                "{\"entity\":\"minecraft:zombie\",\"item\":\"minecraft:emerald\",\"paths\":[\"Holy\"]}")).result().orElseThrow();
        assertEquals(List.of(4, 1, 1, 1), List.of(rule.rank(), rule.min(), rule.max(), rule.spellLevel()));
        assertEquals(Optional.empty(), rule.spell());

        // Every bad case shares this head, which ends inside the first rule, and is closed with ]}
        // after its own tail.
        String head = "{\"type\":\"spellranks:path_based_loot\",\"conditions\":[],\"rules\":[{\"entity\":\"minecraft:zombie\",\"item\":\"minecraft:emerald\",";
        for (String[] bad : new String[][] {
                {"\"paths\":[\"mud\"]}", "Unknown PathType: mud"},
                {"\"paths\":[\"fire\"],\"min\":3,\"max\":2}", "max must be >= min (got min=3, max=2)"},
                {"\"paths\":[\"fire\"],\"rank\":5}", "Value 5 outside of range [0:4]"},
                {"\"paths\":[]}", "paths must be a non-empty list"}}) {
            // Each case must fail to parse, with an error containing the expected text. For
            // example, min 3 and max 2 report that max must be >= min.
            var result = PathBasedLootModifier.CODEC.parse(JsonParser.parseString(head + bad[0] + "]}"));
            assertTrue(result.result().isEmpty());
            assertTrue(result.error().get().message().contains(bad[1]), result.error().get().message());
        }
    }
}
