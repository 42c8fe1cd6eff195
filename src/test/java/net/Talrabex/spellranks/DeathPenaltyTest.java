/*
 * Drives a started server through player deaths and checks the death rank penalty: which Path
 * loses a rank, which mage core lands at the death spot, whether quests reset, and whether the new
 * ranks reach the client and survive revival. fresh rebuilds Alice's ranks and config before each
 * case, kill makes her die at a fixed spot and collects what appeared there, and completed reads
 * her quest progress. The last test spawns item entities directly to check that mage cores outlast
 * despawning and explosions while another mod item does not.
 */
package net.Talrabex.spellranks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import java.util.List;
import java.util.Map;
import net.Talrabex.spellranks.common.model.PathType;
import net.Talrabex.spellranks.config.SpellranksConfig;
import net.Talrabex.spellranks.item.ModItems;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Death rank penalty with its mage core drop, and the traits of mage core item entities. */
class DeathPenaltyTest extends HostTest {
    @BeforeAll
    static void boot() {
        // One server serves the whole class, so both players and their ranks carry over between
        // tests; this is why each case starts with fresh.
        server = Host.start(runDir, "Alice", "Bob");
    }

    static ServerPlayer alice() {
        return server.m_6846_().m_11255_("Alice");
    }

    /** A living Alice with just these ranks ("fire 2", ...), the penalty on, affecting Ranks 0..cfg-1. */
    static void fresh(int cfg, String... paths) {
        // The revive step runs only when the check reports Alice dead, so a case that follows a
        // lethal kill still starts with the living Alice promised above.
        if (alice().m_21224_()) server.m_6846_().m_11236_(alice(), false);
        SpellranksConfig.SERVER.enableDeathPenaltyAndCoreDrops.set(true);
        SpellranksConfig.SERVER.deathPenaltyAffectedRanks.set(cfg);
        console("spellranks reset Alice all");
        for (String p : paths) console("spellranks set Alice " + p);
    }

    /** Alice dies at (12, 70, -3) with the attacker involved (or none); returns the ids of the items dropped there. */
    static List<String> kill(Entity attacker) {
        ServerPlayer alice = alice();
        alice.m_6034_(12, 70, -3);
        ServerLevel level = alice.m_284548_();
        // The snapshot is copied before the damage, so entities already in the world are left out
        // of the result.
        List<Entity> before = List.copyOf(level.getAllEntities());
        // With no attacker a different damage type is used and the source names no entity.
        var type = level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(attacker == null ? DamageTypes.f_268433_ : DamageTypes.f_268566_);
        assertTrue(alice.m_6469_(new DamageSource(type, attacker), 1000));
        assertTrue(alice.m_21224_());
        // Only new item entities at exactly (12, 70, -3) count, so items lying elsewhere are
        // ignored.
        return level.getAllEntities().stream().filter(e -> !before.contains(e) && e instanceof ItemEntity
                && e.m_20185_() == 12 && e.m_20186_() == 70 && e.m_20189_() == -3)
                .map(e -> ForgeRegistries.ITEMS.getKey(((ItemEntity) e).m_32055_().m_41720_()).toString()).toList();
    }

    static boolean completed(String quest) {
        ServerQuestFile f = ServerQuestFile.INSTANCE;
        // Quest ids are 16-digit hex; parsing them as unsigned accepts values above
        // Long.MAX_VALUE, and progress is read from the team data keyed by m_20148_.
        return f.getOrCreateTeamData(alice().m_20148_()).isCompleted(f.getQuest(Long.parseUnsignedLong(quest, 16)));
    }

    @Test
    void deathByAnEntityCostsOneRankResetsItsQuestsSyncsAndDropsTheOldCore() {
        // Worked case: with cfg 4, ice 4 is already at the floor and summoner is a Boon Path, so
        // only fire can lose a rank; fire 2 becomes fire 3 and the Rank 2 scorcher core drops.
        fresh(4, "fire 2", "ice 4", "summoner 1");
        console("ftbquests change_progress Alice complete 0000464952435232");
        console("ftbquests change_progress Alice complete 00004649524D5232");
        assertTrue(completed("0000464952435232") && completed("00004649524D5232"));

        assertEquals(List.of("spellranks:rank_2_mage_core_scorcher"), kill(server.m_6846_().m_11255_("Bob")));
        Map<PathType, Integer> after = Map.of(PathType.FIRE, 3, PathType.ICE, 4, PathType.SUMMONER, 1);
        assertEquals(after, ranks(alice()));
        // Reading the same map from the client-side player checks that the change was synced, not
        // just stored on the server.
        assertEquals(after, ranks(Minecraft.m_91087_().f_91074_));
        assertFalse(completed("0000464952435232") || completed("00004649524D5232"));
        // Running the revive step from fresh again checks that the lowered ranks persist through
        // it.
        server.m_6846_().m_11236_(alice(), false);
        assertEquals(after, ranks(alice()));
    }

    @Test
    void penaltyBranches() {
        ServerPlayer bob = server.m_6846_().m_11255_("Bob");
        // No living entity involved, the player herself, or the config off: nothing changes, nothing drops.
        for (int i = 0; i < 3; i++) {
            fresh(4, "fire 2");
            if (i == 2) SpellranksConfig.SERVER.enableDeathPenaltyAndCoreDrops.set(false);
            // i picks the case: 0 no attacker, 1 Alice as her own attacker, 2 Bob with the penalty
            // switched off.
            assertEquals(List.of(), kill(i == 0 ? null : i == 1 ? alice() : bob));
            assertEquals(Map.of(PathType.FIRE, 2), ranks(alice()));
        }
        // Boon Paths only, or no true Path within the affected ranks (cfg 2: Ranks 0..1; Rank 4 is the floor).
        fresh(4, "summoner 1", "geo 0");
        assertEquals(List.of(), kill(bob));
        assertEquals(Map.of(PathType.SUMMONER, 1, PathType.GEO, 0), ranks(alice()));
        fresh(2, "fire 2", "ice 4");
        assertEquals(List.of(), kill(bob));
        assertEquals(Map.of(PathType.FIRE, 2, PathType.ICE, 4), ranks(alice()));
        // Eldritch stops at 2 whatever the config.
        fresh(4, "eldritch 1");
        // Eldritch 1 moves to 2 and drops its Rank 1 core; from 2 nothing more happens even though
        // cfg 4 covers Ranks 0..3.
        assertEquals(List.of("spellranks:rank_1_mage_core_ancient_bane"), kill(bob));
        assertEquals(Map.of(PathType.ELDRITCH, 2), ranks(alice()));
        fresh(4, "eldritch 2");
        assertEquals(List.of(), kill(bob));
        assertEquals(Map.of(PathType.ELDRITCH, 2), ranks(alice()));
    }

    static ItemEntity drop(ServerLevel level, Item item) {
        ItemEntity e = new ItemEntity(level, 100, 64, 100, new ItemStack(item));
        level.m_7967_(e);
        return e;
    }

    @Test
    void mageCoreItemEntitiesAreInvulnerableGlowAndNeverDespawn() {
        ServerLevel level = server.m_129783_();
        // late and plain start as the same potion, so they behave alike until late's stack is
        // replaced.
        ItemEntity core = drop(level, ModItems.RANK_0_MAGE_CORE_TYPHOON.get());
        ItemEntity late = drop(level, ModItems.RANK_4_MAGE_POTION_CHANNELIST.get());
        ItemEntity plain = drop(level, ModItems.RANK_4_MAGE_POTION_CHANNELIST.get());
        assertTrue(core.m_20147_() && core.m_142038_());
        assertFalse(plain.m_20147_() || plain.m_142038_());

        // Giving late a mage core stack after it was spawned checks that the traits follow the
        // stack it now holds.
        late.m_32045_(new ItemStack(ModItems.RANK_4_MAGE_CORE_DROWNER.get()));
        // A lifespan of 3 followed by 6 server ticks is enough for plain to despawn; the cores
        // staying alive shows they ignore lifespan.
        for (ItemEntity e : List.of(core, late, plain)) e.lifespan = 3;
        for (int i = 0; i < 6; i++) Host.tick(server);
        assertTrue(core.m_6084_() && late.m_6084_() && late.m_20147_() && late.m_142038_());
        assertFalse(plain.m_6084_());

        ItemEntity plain2 = drop(level, ModItems.RANK_4_MAGE_POTION_CHANNELIST.get());
        // An explosion of power 4 at the drop spot (100, 64, 100) removes plain2 but neither core.
        level.m_254849_(null, 100, 64, 100, 4, Level.ExplosionInteraction.TNT);
        assertTrue(core.m_6084_() && late.m_6084_());
        assertFalse(plain2.m_6084_());
    }
}
