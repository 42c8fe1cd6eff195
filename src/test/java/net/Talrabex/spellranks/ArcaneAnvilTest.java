/*
 * Tests the Arcane Anvil and orb items on a server with one player, Alice, whose inventory and
 * action bar are shared by every test. The anvil helper builds a fresh menu on her inventory, puts
 * the base in slot 0 and the modifier in slot 1, and ticks once so slot 2 shows the result.
 * DomainRules is also called directly to pin down how Domains and Path upgrades limit each other
 * on one item.
 */
package net.Talrabex.spellranks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.redspace.ironsspellbooks.api.item.UpgradeData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.gui.arcane_anvil.ArcaneAnvilMenu;
import io.redspace.ironsspellbooks.item.armor.UpgradeOrbType;
import io.redspace.ironsspellbooks.registries.UpgradeOrbTypeRegistry;
import java.util.List;
import net.Talrabex.spellranks.common.rules.DomainRules;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The domain guard, the Arcane Anvil recipes, slumbering orbs and echoes, domain orb tooltips. */
class ArcaneAnvilTest extends HostTest {
    static ServerPlayer alice;

    @BeforeAll
    static void boot() {
        server = Host.start(runDir, "Alice");
        alice = server.m_6846_().m_11255_("Alice");
    }

    /**
     * Reduces a stack to its registry id text, or "empty", so assertions compare plain strings.
     */
    static String id(ItemStack s) {
        return s.m_41619_() ? "empty" : ForgeRegistries.ITEMS.getKey(s.m_41720_()).toString();
    }

    /**
     * Finds the orb type by its namespaced id; orElseThrow fails the test at once when the id is
     * not registered.
     */
    static Holder<UpgradeOrbType> type(String id) {
        return MappedRegistry.byKey(UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY)
                .m_203636_(ResourceKey.m_135785_(UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY, ResourceLocation.m_135820_(id))).orElseThrow();
    }

    /**
     * Adds one upgrade per given id, each recorded for the mainhand slot, so a repeated id is
     * added again.
     */
    static ItemStack upgraded(String item, String... types) {
        ItemStack s = stack(item);
        for (String t : types) UpgradeData.getUpgradeData(s).addUpgrade(s, type(t), "mainhand");
        return s;
    }

    /** Alice opens an Arcane Anvil, puts the two inputs in and a tick passes; returns the menu. */
    static ArcaneAnvilMenu anvil(ItemStack base, ItemStack modifier) {
        ArcaneAnvilMenu menu = new ArcaneAnvilMenu(7, alice.m_150109_());
        alice.f_36096_ = menu;
        // Slot 0 takes the base and slot 1 the modifier; the reversed-order case below shows the
        // order matters.
        menu.m_38853_(0).m_5852_(base);
        menu.m_38853_(1).m_5852_(modifier);
        // One tick lets the anvil react to the new inputs before the caller reads slot 2.
        Host.tick(server);
        return menu;
    }

    static String result(ArcaneAnvilMenu menu) {
        return id(menu.m_38853_(2).m_7993_());
    }

    @Test
    void domainGuardSendsBothInputsBack() {
        // The book already holds either two Domains or a Domain plus a Path power upgrade; either
        // one must make the maelstrom orb clash.
        for (String[] held : List.of(new String[]{"spellranks:praxis_domain", "spellranks:vitalis_domain"},
                new String[]{"spellranks:praxis_domain", "irons_spellbooks:fire_power"})) {
            // Clearing her inventory first puts the returned inputs in slots 0 and 1, where the
            // asserts look for them.
            alice.m_150109_().m_6211_();
            ArcaneAnvilMenu menu = anvil(upgraded("irons_spellbooks:gold_spell_book", held), stack("spellranks:maelstrom_upgrade_orb"));
            // All three menu slots end empty: both inputs are taken out and no result is shown.
            assertEquals("empty empty empty", id(menu.m_38853_(0).m_7993_()) + " " + id(menu.m_38853_(1).m_7993_()) + " " + result(menu));
            assertEquals(List.of("irons_spellbooks:gold_spell_book", "spellranks:maelstrom_upgrade_orb"),
                    List.of(id(alice.m_150109_().m_8020_(0)), id(alice.m_150109_().m_8020_(1))));
            // The returned book keeps exactly its two upgrades, so nothing was applied.
            assertEquals(2, UpgradeData.getUpgradeData(alice.m_150109_().m_8020_(0)).upgrades().size());
            // The refusal is read from the newest action-bar message.
            assertEquals("This upgrade clashes with the Domains already on this item.", alice.actionBar.get(alice.actionBar.size() - 1).getString());
        }
    }

    @Test
    void anvilRecipesShowTheirResultAndClearItWhenInputsChange() {
        ItemStack echo = stack("spellranks:praxis_echo");
        // A two-slot container filled with fang_strike at level 8, then teleport at level 5.
        ISpellContainer c = ISpellContainer.create(2, true, true);
        c.addSpell(SpellRegistry.getSpell("irons_spellbooks:fang_strike"), 8, true, echo);
        c.addSpell(SpellRegistry.getSpell("irons_spellbooks:teleport"), 5, true, echo);
        c.save(echo);
        // Resonant scrap on this echo swaps the two spells and keeps each one's level.
        ArcaneAnvilMenu menu = anvil(echo, stack("traveloptics:resonant_scrap"));
        var swapped = ISpellContainer.get(menu.m_38853_(2).m_7993_()).getAllSpells();
        assertEquals("irons_spellbooks:teleport 5 irons_spellbooks:fang_strike 8", swapped[0].getSpell().getSpellId() + " " + swapped[0].getLevel()
                + " " + swapped[1].getSpell().getSpellId() + " " + swapped[1].getLevel());

        // Each row is base, modifier and expected result id, with "empty" for no result; each
        // result is checked and must then vanish once the modifier changes.
        String[][] cases = {
                {"spellranks:vitalis_upgrade_orb", "traveloptics:eldritch_upgrade_orb", "spellranks:slumbering_corrupted_vitalis_upgrade_orb"},
                {"spellranks:maelstrom_echo", "traveloptics:eldritch_echo", "spellranks:slumbering_corrupted_maelstrom_echo"},
                {"traveloptics:scourge_of_the_sands", "traveloptics:tome_of_abyssal_flora", "traveloptics:thorns_of_oblivion"},
                {"traveloptics:scourge_of_the_sands", "spellranks:mana_regen_upgrade_orb", "traveloptics:scourge_of_the_sands"},
                // Reversed order, plain items: no result.
                {"traveloptics:tome_of_abyssal_flora", "traveloptics:scourge_of_the_sands", "empty"},
                {"spellranks:restoring_rune", "spellranks:mana_regen_upgrade_orb", "empty"},
                {"spellranks:praxis_upgrade_orb", "traveloptics:resonant_scrap", "empty"}};
        for (String[] testCase : cases) {
            menu = anvil(stack(testCase[0]), stack(testCase[1]));
            assertEquals(testCase[2], result(menu), testCase[0] + " + " + testCase[1]);
            // A restoring rune as modifier matches none of the rows, so the shown result must
            // clear after a tick.
            menu.m_38853_(1).m_5852_(stack("spellranks:restoring_rune"));
            Host.tick(server);
            assertEquals("empty", result(menu), "after change: " + testCase[0]);
        }
        // The same mana regen orb that upgrades the weapon in the rows above yields nothing on an
        // echo.
        assertEquals("empty", result(anvil(echo, stack("spellranks:mana_regen_upgrade_orb"))), "upgrade orb on an echo curio");
        // The result is taken out of slot 2 so its upgrade data can be read: one mana regen
        // upgrade, recorded for the mainhand slot.
        ItemStack weapon = anvil(stack("traveloptics:scourge_of_the_sands"), stack("spellranks:mana_regen_upgrade_orb")).m_38853_(2).m_6201_(1);
        UpgradeData data = UpgradeData.getUpgradeData(weapon);
        assertEquals("mainhand", data.getUpgradedSlot());
        assertEquals(1, data.upgrades().get(type("spellranks:mana_regen")));
    }

    @Test
    void slumberingOrbsAndEchoesAwakenForExperience() {
        for (String kind : List.of("upgrade_orb", "echo")) {
            // At 12 levels, below the 15 the message asks for, the use fails and the item in hand
            // is unchanged.
            alice.f_36078_ = 12;
            alice.f_36080_ = 0;
            alice.m_21008_(InteractionHand.MAIN_HAND, stack("spellranks:slumbering_corrupted_praxis_" + kind));
            alice.m_21120_(InteractionHand.MAIN_HAND).m_41682_(alice.m_9236_(), alice, InteractionHand.MAIN_HAND);
            assertEquals("spellranks:slumbering_corrupted_praxis_" + kind, id(alice.m_21120_(InteractionHand.MAIN_HAND)));
            assertEquals("You need 15 levels of experience to awaken this " + (kind.equals("echo") ? "Echo." : "Orb."),
                    alice.actionBar.get(alice.actionBar.size() - 1).getString());
        }

        for (String kind : List.of("upgrade_orb", "echo")) {
            // At 20 levels the use succeeds and leaves 12, so each awakening costs 8 levels.
            alice.f_36078_ = 20;
            alice.f_36080_ = 0;
            alice.m_21008_(InteractionHand.MAIN_HAND, stack("spellranks:slumbering_corrupted_vitalis_" + kind));
            alice.m_21120_(InteractionHand.MAIN_HAND).m_41682_(alice.m_9236_(), alice, InteractionHand.MAIN_HAND);
            String got = id(alice.m_21120_(InteractionHand.MAIN_HAND));
            // Any one of the three corrupted vitalis forms is accepted, so the id is matched
            // against a pattern.
            assertTrue(got.matches("spellranks:corrupted_vitalis_no_(nat|fir|blo)_" + kind), got);
            assertEquals(12, alice.f_36078_);
        }
    }

    @Test
    void domainOrbTooltipListsBonusesWithoutIssUpgradeBlock() {
        // Tooltip lines are reduced to plain strings so whole lines can be compared.
        List<String> lines = stack("spellranks:praxis_upgrade_orb").m_41651_(alice, TooltipFlag.f_256752_).stream().map(Component::getString).toList();
        assertTrue(lines.containsAll(List.of("When used for Upgrade:", "+5% Evocation Spell Power", "+5% Ender Spell Power", "+5% Holy Spell Power")), lines.toString());
        // A line starting "+0.0" or a blank line would mean ISS's numeric block was still added to
        // the Domain orb's tooltip.
        assertFalse(lines.stream().anyMatch(l -> l.startsWith("+0.0") || l.isEmpty()), lines.toString());
        // Other orbs keep ISS's block.
        List<String> mana = stack("spellranks:mana_regen_upgrade_orb").m_41651_(alice, TooltipFlag.f_256752_).stream().map(Component::getString).toList();
        assertTrue(mana.stream().anyMatch(l -> l.startsWith("+0.05")), mana.toString());
    }

    @Test
    void domainRulesCountDomainsAndPathUpgrades() {
        Holder<UpgradeOrbType> domain = type("spellranks:maelstrom_domain"), path = type("irons_spellbooks:fire_power"),
                mana = type("spellranks:mana_regen"), corrupted = type("spellranks:corrupted_vitalis_no_fir");
        // A corrupted Domain counts as a Domain but not as a Path upgrade; fire_power is a Path
        // upgrade and mana_regen is neither.
        assertTrue(DomainRules.isDomain(corrupted) && !DomainRules.isPath(corrupted) && DomainRules.isPath(path) && !DomainRules.isPath(mana));
        assertTrue(DomainRules.isUpgradeAllowed(stack("irons_spellbooks:gold_spell_book"), domain));
        // With two Domains on the book, another Domain and a Path upgrade are both refused while
        // mana_regen is still allowed.
        ItemStack two = upgraded("irons_spellbooks:gold_spell_book", "spellranks:praxis_domain", "spellranks:corrupted_vitalis_no_fir");
        assertFalse(DomainRules.isUpgradeAllowed(two, domain));
        assertFalse(DomainRules.isUpgradeAllowed(two, path));
        assertTrue(DomainRules.isUpgradeAllowed(two, mana));
        // One Domain plus a Path upgrade refuses a second Domain but still allows another Path
        // upgrade.
        ItemStack one = upgraded("irons_spellbooks:gold_spell_book", "spellranks:praxis_domain", "irons_spellbooks:fire_power");
        assertFalse(DomainRules.isUpgradeAllowed(one, domain));
        assertTrue(DomainRules.isUpgradeAllowed(one, path));
        // A single Domain alone still leaves room for a second one.
        assertTrue(DomainRules.isUpgradeAllowed(upgraded("irons_spellbooks:gold_spell_book", "spellranks:praxis_domain"), domain));
    }
}
