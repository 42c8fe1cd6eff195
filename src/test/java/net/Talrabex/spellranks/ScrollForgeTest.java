/*
 * Tests the Scroll Forge rules on one hosted server that all three tests share. A watcher sends
 * S2CForgeFlags (allowList/canRead) for an open forge, and the client screen filters its spell
 * list and selection by them. A guard hands back focus or ink that the player's Paths do not
 * permit, and a config switch drops spell scrolls of other Paths from the inventory. The helpers
 * set a player's Paths by command, open a forge with a chosen focus and ink, render the recorded
 * flag messages, read private fields and count items. Most checks change state, call Host.tick and
 * then assert, because the flags and returned items show up only after a tick.
 */
package net.Talrabex.spellranks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.gui.scroll_forge.ScrollForgeMenu;
import io.redspace.ironsspellbooks.gui.scroll_forge.ScrollForgeScreen;
import io.redspace.ironsspellbooks.registries.ItemRegistry;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import net.Talrabex.spellranks.common.net.SpellrankNetwork.S2CForgeFlags;
import net.Talrabex.spellranks.config.SpellranksConfig;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Scroll Forge flags, client guard, inventory guard, and the spell scroll Path restriction. */
class ScrollForgeTest extends HostTest {
    /**
     * Container ids for forge() count up from 100, so each menu in a run gets a distinct id; the
     * first test rewinds the counter on purpose to reuse an id.
     */
    static int nextId = 100;

    /**
     * The server, its players Alice and Bob, their inventories, the config and the recorded
     * messages persist across every test in this class, so each test sets its ranks first.
     */
    @BeforeAll
    static void boot() {
        server = Host.start(runDir, "Alice", "Bob");
    }

    /**
     * Sends "spellranks reset <player> all" and then one "spellranks set <player> <path>" per
     * argument. For example, ranks("Bob", "summoner 1", "fire 1") sends three commands. Because
     * the reset comes first, the listed Paths replace whatever an earlier step left, and
     * ranks("Bob") alone leaves none.
     */
    static void ranks(String player, String... paths) {
        server.m_129892_().m_230957_(server.m_129893_(), "spellranks reset " + player + " all");
        for (String p : paths) server.m_129892_().m_230957_(server.m_129893_(), "spellranks set " + player + " " + p);
    }

    /**
     * Prefixes the irons_spellbooks namespace, so "firebolt" is looked up as
     * "irons_spellbooks:firebolt".
     */
    static AbstractSpell spell(String name) {
        return SpellRegistry.getSpell("irons_spellbooks:" + name);
    }

    /** The player opens a Scroll Forge with the given focus and ink and a paper. */
    static ScrollForgeMenu forge(ServerPlayer p, String focus, String ink) {
        // Each call builds a fresh menu with the next id and stores it in p.f_36096_. Nothing is
        // called on a menu stored there before; it is simply overwritten.
        ScrollForgeMenu menu = new ScrollForgeMenu(nextId++, p.m_150109_());
        p.f_36096_ = menu;
        menu.getFocusSlot().m_5852_(stack(focus));
        // The ink argument is a rarity word that becomes an item id, e.g. "rare" gives
        // irons_spellbooks:rare_ink.
        menu.getInkSlot().m_5852_(stack("irons_spellbooks:" + ink + "_ink"));
        menu.getBlankScrollSlot().m_5852_(new ItemStack(Items.f_42516_));
        return menu;
    }

    static String flags(ServerPlayer p) {
        // Keeps only the S2CForgeFlags among everything recorded for this player and renders each
        // as containerId:allowList/canRead, joined by spaces. Two sends for menu 100 read
        // "100:true/true 100:true/false", and no sends give "". The history is never cleared, so
        // the tests look at its end with endsWith.
        List<Object> got = SimpleChannel.RECEIVED.get(p.m_20148_());
        return got.stream().filter(m -> m instanceof S2CForgeFlags).map(m -> (S2CForgeFlags) m)
                .map(f -> f.containerId + ":" + f.allowList + "/" + f.canRead).reduce((a, b) -> a + " " + b).orElse("");
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own runtime class, not
        // inherited ones, and throws NoSuchFieldException when the name is absent. setAccessible
        // lets the test read the private state of the screen and the menu.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static int count(ServerPlayer p, String id) {
        int n = 0;
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
            ItemStack s = p.m_150109_().m_8020_(i);
            // Sums stack sizes over every inventory slot whose item key, as a string, equals id;
            // two slots holding one common_ink each give 2.
            if (ForgeRegistries.ITEMS.getKey(s.m_41720_()).toString().equals(id)) n += s.m_41613_();
        }
        return n;
    }

    @Test
    void watcherSendsFlagsOnChangeAndClientGuardFiltersTheScreen() throws Exception {
        ServerPlayer alice = player("Alice");
        ranks("Alice", "fire 2");
        ScrollForgeMenu menu = forge(alice, "irons_spellbooks:fire_rune", "rare");
        ScrollForgeScreen screen = new ScrollForgeScreen(menu, Component.m_237113_("Scroll Forge"));
        Minecraft.m_91087_().m_91152_(screen);
        // Two ticks with no change in between. The assertion needs the last entry to be
        // id:true/true and forbids that entry appearing twice in a row, so a repeat send on an
        // unchanged state would fail it.
        Host.tick(server);
        Host.tick(server);
        int id = menu.f_38840_;
        assertTrue(flags(alice).endsWith(id + ":true/true") && !flags(alice).contains(id + ":true/true " + id), flags(alice));
        screen.selectSpell(spell("blaze_storm"));
        Host.tick(server);
        // While canRead stays true the chosen spell survives a tick, and the menu has placed a
        // spell container in the result slot.
        assertEquals(spell("blaze_storm"), field(screen, "selectedSpell"));
        assertTrue(ISpellContainer.isSpellContainer(menu.getResultSlot().m_7993_()));

        // Rank 3 can't read rare ink: canRead goes false and the client clears the selection.
        ranks("Alice", "fire 3");
        Host.tick(server);
        assertTrue(flags(alice).endsWith(id + ":true/false"), flags(alice));
        assertEquals(SpellRegistry.none(), field(screen, "selectedSpell"));
        // allowList is still true, so the screen keeps a list of three spells even though its
        // selection went back to none.
        assertEquals(3, ((List<?>) field(screen, "availableSpells")).size());

        // A focus of another Path: no list at all.
        menu.getFocusSlot().m_5852_(stack("irons_spellbooks:ice_rune"));
        Host.tick(server);
        assertTrue(flags(alice).endsWith(id + ":false/false"), flags(alice));
        assertTrue(((List<?>) field(screen, "availableSpells")).isEmpty());

        // A mage core: list allowed to a player without that Path; only ink of the core's rarity reads.
        ScrollForgeMenu core = forge(alice, "spellranks:rank_2_mage_core_storm_sculptor", "rare");
        Host.tick(server);
        assertTrue(flags(alice).endsWith(core.f_38840_ + ":true/true"), flags(alice));
        core.getInkSlot().m_5852_(stack("irons_spellbooks:epic_ink"));
        Host.tick(server);
        assertTrue(flags(alice).endsWith(core.f_38840_ + ":true/false"), flags(alice));

        // The core is a focus of its Path's school: the screen lists that school's spells, the forge makes a scroll of one
        // of them at the core's rarity, and none of another Path's spell.
        ScrollForgeScreen coreScreen = new ScrollForgeScreen(core, Component.m_237113_("Scroll Forge"));
        // Asserted right after construction with no tick, so the screen fills its list when built;
        // the order of the two spells is checked too.
        assertEquals(List.of(spell("electrocute"), spell("lightning_bolt")), field(coreScreen, "availableSpells"));
        // Rare ink goes back in so that canRead turns true again before the spell is picked.
        core.getInkSlot().m_5852_(stack("irons_spellbooks:rare_ink"));
        coreScreen.selectSpell(spell("lightning_bolt"));
        Host.tick(server);
        assertEquals(spell("lightning_bolt"), ISpellContainer.get(core.getResultSlot().m_7993_()).getSpellAtIndex(0).getSpell());
        core.setRecipeSpell(spell("firebolt"));
        // No tick in between: setRecipeSpell itself empties the result when handed a spell outside
        // the core's Path.
        assertTrue(core.getResultSlot().m_7993_().m_41619_());
        Minecraft.m_91087_().m_91152_(null);
        alice.m_6915_();

        // Closed, then a forge under the same container id (the ids start again after a relog): its flags go out again.
        Host.tick(server);
        // forge() now receives exactly the id whose last recorded flags were true/true. sent
        // snapshots the history before the tick, so the assertion below demands exactly one new
        // entry. It would fail if the watcher still held the closed menu's flags under that id and
        // stayed silent.
        nextId = core.f_38840_;
        forge(alice, "spellranks:rank_2_mage_core_storm_sculptor", "rare");
        String sent = flags(alice);
        Host.tick(server);
        assertEquals(sent + " " + core.f_38840_ + ":true/true", flags(alice));
        alice.m_6915_();
    }

    @Test
    void inventoryGuardReturnsForbiddenFocusAndInkAndClearsSelections() throws Exception {
        ServerPlayer bob = player("Bob");
        // No ranks: focus and ink go back.
        ranks("Bob");
        forge(bob, "irons_spellbooks:fire_rune", "common");
        Host.tick(server);
        // A count of 1 for each shows both items reached the inventory instead of vanishing.
        assertEquals(1, count(bob, "irons_spellbooks:fire_rune"));
        assertEquals(1, count(bob, "irons_spellbooks:common_ink"));

        // Foreign focus: both go back; own focus with too rare ink: only the ink goes back.
        ranks("Bob", "fire 4");
        ScrollForgeMenu menu = forge(bob, "irons_spellbooks:ice_rune", "common");
        Host.tick(server);
        assertTrue(menu.getFocusSlot().m_7993_().m_41619_() && menu.getInkSlot().m_7993_().m_41619_());
        // The common ink handed back in the previous step is still there and this one joins it: 1
        // + 1 = 2.
        assertEquals(2, count(bob, "irons_spellbooks:common_ink"));
        menu = forge(bob, "irons_spellbooks:fire_rune", "uncommon");
        Host.tick(server);
        assertFalse(menu.getFocusSlot().m_7993_().m_41619_());
        // Bob held no uncommon ink before this step, so a count of 1 means the ink from this slot
        // came back.
        assertEquals(1, count(bob, "irons_spellbooks:uncommon_ink"));

        // Summoner override: a foreign focus stays, a summoning spell can be forged, any other selection is cleared.
        ranks("Bob", "summoner 2");
        menu = forge(bob, "irons_spellbooks:ice_rune", "rare");
        menu.setRecipeSpell(spell("summon_polar_bear"));
        Host.tick(server);
        // spellRecipeSelection is read from the menu itself, so this checks the server-side
        // selection without any screen.
        assertEquals(spell("summon_polar_bear"), field(menu, "spellRecipeSelection"));
        assertTrue(ISpellContainer.isSpellContainer(menu.getResultSlot().m_7993_()));
        menu.setRecipeSpell(spell("icicle"));
        Host.tick(server);
        assertEquals(SpellRegistry.none(), field(menu, "spellRecipeSelection"));
        // Bob held no rare ink before this step, so one rare ink has come back by now.
        assertEquals(1, count(bob, "irons_spellbooks:rare_ink"));

        // Mage core focus: its rarity's ink stays, another goes back.
        ranks("Bob");
        menu = forge(bob, "spellranks:rank_2_mage_core_storm_sculptor", "rare");
        Host.tick(server);
        assertFalse(menu.getInkSlot().m_7993_().m_41619_());
        // Setting the slot overwrites the rare ink without returning it, so only the epic ink is
        // counted afterwards.
        menu.getInkSlot().m_5852_(stack("irons_spellbooks:epic_ink"));
        Host.tick(server);
        assertEquals(1, count(bob, "irons_spellbooks:epic_ink"));
        bob.m_6915_();
    }

    static ItemStack scroll(String spellName) {
        ItemStack s = new ItemStack(ItemRegistry.SCROLL.get());
        // A SCROLL stack holding one container entry for the named spell, passed the level
        // argument 1.
        ISpellContainer.createScrollContainer(spell(spellName), 1, s);
        return s;
    }

    static long dropped(ServerPlayer p) {
        // Counts every scroll item entity in Bob's level, not only his own drops, which is why the
        // test compares the count before and after one tick.
        return p.m_9236_().getAllEntities().stream().filter(e -> e instanceof ItemEntity i && i.m_32055_().m_41720_() == ItemRegistry.SCROLL.get()).count();
    }

    @Test
    void spellScrollsOfOtherPathsAreDroppedWhenRestricted() {
        ServerPlayer bob = player("Bob");
        ranks("Bob", "fire 2");
        // Slots 0 and 1 are written directly, so anything earlier tests left there is overwritten.
        bob.m_150109_().m_6836_(0, scroll("firebolt"));
        bob.m_150109_().m_6836_(1, scroll("icicle"));
        SpellranksConfig.SERVER.restrictSpellScrollsToPlayerPaths.set(false);
        Host.tick(server);
        // With the switch off, the icicle scroll stays even though it lies outside Bob's Fire
        // Path.
        assertFalse(bob.m_150109_().m_8020_(1).m_41619_());

        SpellranksConfig.SERVER.restrictSpellScrollsToPlayerPaths.set(true);
        long before = dropped(bob);
        Host.tick(server);
        assertFalse(bob.m_150109_().m_8020_(0).m_41619_());
        assertTrue(bob.m_150109_().m_8020_(1).m_41619_());
        assertEquals(before + 1, dropped(bob));
        Component msg = bob.actionBar.get(bob.actionBar.size() - 1);
        assertEquals("This Spell Scroll is not of your Path and thus, you cannot yield it!", msg.getString());
        assertEquals(ChatFormatting.RED, msg.m_7383_().color());

        // Summoners keep only summoning scrolls, even of their own Paths.
        ranks("Bob", "summoner 1", "fire 1");
        bob.m_150109_().m_6836_(1, scroll("summon_vex"));
        Host.tick(server);
        // The firebolt scroll left in slot 0 is removed even though Fire 1 now covers it, while
        // summon_vex in slot 1 stays.
        assertTrue(bob.m_150109_().m_8020_(0).m_41619_());
        assertFalse(bob.m_150109_().m_8020_(1).m_41619_());
        // Switched back off so that later tests start from the unrestricted setting.
        SpellranksConfig.SERVER.restrictSpellScrollsToPlayerPaths.set(false);
    }
}
