/*
 * Tests the gate on spell casts for one player, Alice, whose Paths and Ranks are set through
 * console commands. Casts go through ISS's attemptInitiateCast or a directly posted
 * SpellPreCastEvent, and a refusal shows as one red action-bar message naming the reason. A lower
 * Rank number is stronger, and a cast passes when the caster's Rank is at or below the one its
 * rarity needs. Further cases cover Summoner Ranks for summoning spells, a config switch for Rank
 * 0 True Paths, and Domain orbs that raise cast levels.
 */
package net.Talrabex.spellranks;

import static net.Talrabex.spellranks.item.armor.SpellranksUpgradeTypes.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.redspace.ironsspellbooks.api.events.SpellPreCastEvent;
import io.redspace.ironsspellbooks.api.item.UpgradeData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.item.armor.UpgradeOrbType;
import io.redspace.ironsspellbooks.registries.UpgradeOrbTypeRegistry;
import java.nio.file.Path;
import java.util.List;
import net.Talrabex.spellranks.common.rules.PlayerSpellRules;
import net.Talrabex.spellranks.config.SpellranksConfig;
import net.Talrabex.spellranks.item.ModItems;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Spell book casts are gated by the caster's Paths and Ranks; domain orbs on equipped items raise the cast level. */
class CastingGateTest extends HostTest {
    /**
     * Whole message texts; the asserts compare them exactly, so any change in wording must be made
     * here too.
     */
    static final String NOT_MAGE = "You are not a Mage and thus, spells inscribed in spellbooks (unless pre-inscribed) cannot be cast";
    static final String NOT_PATH = "This spell is not of your Path and thus, cannot be cast";
    static final String TOO_STRONG = "This spell is too powerful for your current Rank and thus, cannot be cast";
    static ServerPlayer alice;

    @BeforeAll
    static void boot() {
        server = Host.start(runDir, "Alice");
        alice = server.m_6846_().m_11255_("Alice");
    }

    /** Sets Alice's Paths at the console, e.g. "fire 2". */
    static void ranks(String... pathRanks) {
        // Every Path is reset first, so the call leaves exactly the listed Paths, and a call with
        // none leaves no Path at all.
        run("spellranks reset Alice all");
        for (String pr : pathRanks) run("spellranks set Alice " + pr);
    }

    static void run(String command) {
        // One tick after the command lets its effect land before the test goes on.
        server.m_129892_().m_230957_(server.m_129893_(), command);
        Host.tick(server);
    }

    static AbstractSpell spell(String name) {
        return SpellRegistry.getSpell("irons_spellbooks:" + name);
    }

    /** The Great Util (pre-inscribed, locked spells) in the off hand, the given spells inscribed in its free slots; main hand empty. */
    static ItemStack holdBook(String... inscribed) {
        ItemStack book = new ItemStack(ModItems.THE_GREAT_UTIL.get());
        book.m_41720_().m_6883_(book, alice.m_9236_(), alice, 0, false);
        ISpellContainer c = ISpellContainer.get(book);
        // Each inscription is asserted so a slot that refuses a spell fails here instead of at
        // cast time.
        for (String s : inscribed) assertTrue(c.addSpell(spell(s), 1, false, book), s);
        c.save(book);
        alice.m_21008_(InteractionHand.OFF_HAND, book);
        // The main hand is emptied so only the off-hand book offers spells, until a test puts an
        // imbued item there.
        alice.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        return book;
    }

    @SafeVarargs
    static ItemStack imbued(List<String> spells, String slot, ResourceKey<UpgradeOrbType>... orbs) {
        ItemStack stack = new ItemStack(Items.f_42398_);
        // The container is sized to the spell list and each spell goes in at level 1.
        ISpellContainer c = ISpellContainer.create(spells.size(), false, false);
        spells.forEach(s -> c.addSpell(spell(s), 1, false, stack));
        c.save(stack);
        return upgrade(stack, slot, orbs);
    }

    @SafeVarargs
    static ItemStack upgrade(ItemStack stack, String slot, ResourceKey<UpgradeOrbType>... orbs) {
        var registry = alice.m_9236_().m_9598_().m_175515_(UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY);
        // Each orb key is resolved in the level's registry and added for the given slot; repeating
        // a key adds it again.
        for (var orb : orbs) UpgradeData.getUpgradeData(stack).addUpgrade(stack, registry.m_246971_(orb), slot);
        return stack;
    }

    /** A cast started as ISS starts it: null when it went ahead, else the red action-bar refusal. */
    static String cast(String name, int level, CastSource... source) {
        alice.actionBar.clear();
        // With no source given the cast counts as coming from a spell book, the case the gate
        // checks.
        boolean cast = spell(name).attemptInitiateCast(level, alice, source.length > 0 ? source[0] : CastSource.SPELLBOOK);
        // A cast that goes ahead must leave the action bar empty and a refused one must post to
        // it.
        assertEquals(cast, alice.actionBar.isEmpty());
        if (cast) return null;
        Component msg = alice.actionBar.get(0);
        // The first message is the refusal and must be red.
        assertEquals(ChatFormatting.RED, msg.m_7383_().color());
        return msg.getString();
    }

    static int bonus(String name) {
        // The level a cast at level 1 would use, minus 1: a result of 3 means equipment added 2.
        return spell(name).getLevelFor(1, alice) - 1;
    }

    @Test
    void spellbookCastNeedsTheSpellsPathAtARankForItsRarity() {
        ranks("fire 2");
        holdBook("firebolt");
        assertNull(cast("firebolt", 5)); // RARE: Rank 2 will do
        assertEquals(TOO_STRONG, cast("firebolt", 7)); // EPIC: needs Rank 1
    }

    @Test
    void eachRefusalReasonAndWhatIsNeverGated() {
        // The Rank each rarity needs is 4 minus its ordinal, e.g. RARE (ordinal 2) needs Rank 2
        // and COMMON (ordinal 0) needs Rank 4.
        for (SpellRarity r : SpellRarity.values()) assertEquals(4 - r.ordinal(), PlayerSpellRules.rankRequiredBy(r));
        ranks();
        holdBook("firebolt", "icicle");
        // With no Path at all, the reason given is not being a Mage.
        assertEquals(NOT_MAGE, cast("firebolt", 1));
        ranks("fire 4");
        assertNull(cast("firebolt", 1));
        // Fire Rank 4 only covers spells needing Rank 4, so firebolt passes at level 1 and is
        // refused at level 3.
        assertEquals(TOO_STRONG, cast("firebolt", 3));
        // Icicle is outside her only Path, Fire.
        assertEquals(NOT_PATH, cast("icicle", 1));
        assertNull(cast("angel_wing", 5)); // pre-inscribed (locked) Holy spell
        // A scroll cast is not gated, even for a spell outside her Paths.
        assertNull(cast("icicle", 1, CastSource.SCROLL));
    }

    @Test
    void summonersCastSummoningSpellsByTheirSummonerRank() {
        holdBook("summon_polar_bear", "icicle");
        ranks("summoner 2");
        assertNull(cast("summon_polar_bear", 1)); // RARE, without the Ice Path
        // Level 5 is EPIC, which needs Rank 1 and so is beyond Summoner Rank 2, and the refusal
        // names the Summoner Rank.
        assertEquals("This summoning spell is too powerful for your current Summoner Rank", cast("summon_polar_bear", 5));
        assertEquals(NOT_PATH, cast("icicle", 1)); // only summoning spells
        ranks("summoner 3", "ice 3");
        // Level 1 is RARE and needs Rank 2, so neither Summoner 3 nor Ice 3 reaches it, and this
        // refusal drops the Summoner wording.
        assertEquals("This summoning spell is too powerful for your current Rank", cast("summon_polar_bear", 1));
        ranks("summoner 1", "ice 3");
        assertNull(cast("summon_polar_bear", 5)); // EPIC by the Summoner Rank
    }

    @Test
    void aSpellOfOneLevelIsGatedAtItsMinimumRarity() {
        holdBook("summon_horse");
        ranks("evocation 4");
        assertNull(cast("summon_horse", 1)); // COMMON, not Legendary
    }

    @Test
    void aBoonSchoolCastIsGatedByThePathItsIdNames() {
        // A school made only from an id; its path, geo, is what picks the Geo Path.
        SchoolType geo = new SchoolType(new ResourceLocation("gtbcs_geomancy_plus", "geo"), null);
        holdBook("firebolt");
        ranks("geo 2");
        // post returns true when a listener cancels the event: Geo Rank 2 lets level 5 through and
        // cancels level 7.
        assertFalse(MinecraftForge.EVENT_BUS.post(new SpellPreCastEvent(alice, "irons_spellbooks:firebolt", 5, geo, CastSource.SPELLBOOK)));
        assertTrue(MinecraftForge.EVENT_BUS.post(new SpellPreCastEvent(alice, "irons_spellbooks:firebolt", 7, geo, CastSource.SPELLBOOK)));
        assertEquals(TOO_STRONG, alice.actionBar.get(alice.actionBar.size() - 1).getString());
    }

    @Test
    void rankZeroTruePathIsRefusedAmongOtherTruePathsOnlyWhenConfigured() {
        holdBook("firebolt");
        ranks("fire 0", "ice 2");
        // By default Fire Rank 0 lets firebolt go at level 10 even with Ice also held.
        assertNull(cast("firebolt", 10));
        // The finally block turns the switch off again so a failing assert cannot leave it on for
        // later tests.
        SpellranksConfig.SERVER.restrictRankZeroPathsWhenMultiPath.set(true);
        try {
            assertEquals(TOO_STRONG, cast("firebolt", 10));
            // Switched on, Fire Rank 0 beside another True Path refuses firebolt at every level,
            // even 1.
            assertEquals(TOO_STRONG, cast("firebolt", 1));
            ranks("fire 0", "ice 0");
            assertNull(cast("firebolt", 10)); // all True Paths at Rank 0
            ranks("fire 0", "summoner 2", "eldritch 3");
            assertNull(cast("firebolt", 10)); // boon Paths and Eldritch don't count
        } finally {
            SpellranksConfig.SERVER.restrictRankZeroPathsWhenMultiPath.set(false);
        }
    }

    @Test
    void domainOrbsOnAnEquippedWeaponRaiseTheCastLevel() {
        ranks("fire 2");
        holdBook("firebolt");
        // Each Domain copy adds one level for its schools: the two Vitalis count for firebolt and
        // the Praxis does not, so level 5 becomes 7.
        alice.m_21008_(InteractionHand.MAIN_HAND, imbued(List.of("firebolt"), "mainhand", VITALIS_DOMAIN, VITALIS_DOMAIN, PRAXIS_DOMAIN));
        assertEquals(7, spell("firebolt").getLevelFor(5, alice));
        assertEquals(TOO_STRONG, cast("firebolt", 5)); // cast at 7: EPIC
    }

    @Test
    void eachDomainCountsForItsSchoolsOnItemsHoldingTheSpellInTheUpgradedSlot() {
        ItemStack book = holdBook("heal");
        // Praxis once, the corrupted no_fir form twice and Maelstrom three times give fang_strike
        // +1, sonic_boom +2 and icicle +3; firebolt gets 0, and heal gets 0 because it is not on
        // this weapon.
        ItemStack weapon = imbued(List.of("fang_strike", "sonic_boom", "icicle", "firebolt"), "mainhand",
                PRAXIS_DOMAIN, CORRUPTED_VITALIS_NO_FIR, CORRUPTED_VITALIS_NO_FIR, MAELSTROM_DOMAIN, MAELSTROM_DOMAIN, MAELSTROM_DOMAIN);
        alice.m_21008_(InteractionHand.MAIN_HAND, weapon);
        assertEquals(List.of(1, 2, 3, 0, 0), List.of(bonus("fang_strike"), bonus("sonic_boom"), bonus("icicle"), bonus("firebolt"), bonus("heal")));
        // The Domain goes on the held book itself, recorded for the off hand it sits in.
        upgrade(book, "offhand", PRAXIS_DOMAIN);
        assertEquals(0, bonus("heal")); // spell books don't count
        alice.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        alice.m_8061_(EquipmentSlot.LEGS, weapon);
        assertEquals(0, bonus("fang_strike")); // not in its upgraded slot
    }
}
