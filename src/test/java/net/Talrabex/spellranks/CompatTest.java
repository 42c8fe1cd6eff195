/*
 * Tests this mod's hooks into other mods on one server with two players, Alice and Bob. Most
 * checks post Forge events straight to the bus or call entity and block methods, tick the server
 * and then read the outcome. Covered are the priest's Divine Soulshard trade gated by Hero of the
 * Village and Evocation or Holy Rank, Alex's Caves abyssal altar trades turned into a sea staff
 * for Aqua Rank 2, Familiars pets that cast for ink and drop a scroll even across a save and
 * reload, the Nightwarden against protected summons and summon damage, and the Great Util pedestal
 * swap. Each test resets the Ranks it set, since both players are shared.
 */
package net.Talrabex.spellranks;

import static org.junit.jupiter.api.Assertions.*;

import com.gametechbc.traveloptics.TravelopticsMod;
import com.gametechbc.traveloptics.entity.mobs.nightwarden_boss.NightwardenBossEntity;
import com.gametechbc.traveloptics.entity.projectiles.void_slash.VoidSlashProjectile;
import com.gametechbc.traveloptics.particle.glowing_enchantment.GlowingEnchantmentParticle;
import com.github.alexmodguy.alexscaves.*;
import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.block.pedestal.PedestalTile;
import io.redspace.ironsspellbooks.entity.mobs.SummonedVex;
import io.redspace.ironsspellbooks.registries.*;
import java.util.List;
import net.Talrabex.spellranks.client.ClientProtectedSummonCache;
import net.Talrabex.spellranks.common.net.S2CProtectedSummonFlag;
import net.Talrabex.spellranks.config.SpellranksConfig;
import net.Talrabex.spellranks.item.ModItems;
import net.alshanex.familiars.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.*;
import net.minecraft.server.level.*;
import net.minecraft.world.*;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.*;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.*;
import standin.Host;

/** Compat with ISS's priest and pedestal, Alex's Caves, Familiars and Traveloptics' Nightwarden. */
class CompatTest extends HostTest {
    static ServerLevel level;
    static ServerPlayer alice, bob;
    static final InteractionHand HAND = InteractionHand.MAIN_HAND;

    @BeforeAll
    static void boot() {
        server = Host.start(runDir, "Alice", "Bob");
        level = server.m_129783_();
        alice = server.m_6846_().m_11255_("Alice");
        bob = server.m_6846_().m_11255_("Bob");
    }

    /**
     * Forge's post returns true when a listener canceled the event, so a true result means a
     * handler claimed or refused the action.
     */
    static boolean post(Event e) {
        return MinecraftForge.EVENT_BUS.post(e);
    }

    /**
     * Builds an entity of the given type at x on the line y = z = 0 in the given level, which may
     * be the client's level too.
     */
    static <T extends Entity> T spawn(Level in, EntityType<T> type, double x) {
        T e = type.m_20615_(in);
        e.m_6034_(x, 0, 0);
        in.m_7967_(e);
        return e;
    }

    static boolean interact(Entity target) {
        return post(new PlayerInteractEvent.EntityInteract(alice, HAND, target));
    }

    /**
     * A damage source of the given type from the level's registry, with the direct and the causing
     * entity given separately.
     */
    static DamageSource source(ResourceKey<DamageType> type, Entity direct, Entity cause) {
        return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(type), direct, cause);
    }

    @Test
    void priestOffersTheDivineSoulshardToHeroesOfEvocationOrHolyRankOne() {
        var priest = spawn(level, EntityRegistry.PRIEST.get(), 3);
        // The list is held once and re-read after each interaction, so each assertion sees what
        // the interactions left in it.
        var offers = priest.m_6616_();
        console("spellranks set Alice holy 1");
        interact(priest);
        // Holy Rank 1 alone is not enough without the effect.
        assertTrue(offers.isEmpty(), "no Hero of the Village");
        alice.m_7292_(new MobEffectInstance(MobEffects.f_19595_, 1000));
        // Two interactions still leave a single offer, so the trade is not added twice.
        interact(priest);
        interact(priest);
        assertEquals(1, offers.size());
        var offer = offers.get(0);
        // The one offer must match on a count of 64, the second cost item and the Divine Soulshard
        // result.
        assertTrue(offer.m_45352_().m_41613_() == 64 && offer.m_45364_().m_150930_(Items.f_42747_) && offer.m_45368_().m_150930_(ItemRegistry.DIVINE_SOULSHARD.get()));
        console("spellranks set Alice holy 2");
        interact(priest);
        // Holy Rank 2 is weaker than the Rank 1 needed, so the offer is taken away again.
        assertTrue(offers.isEmpty(), "rank 2 is not enough");
        // Evocation Rank 0, stronger than 1, brings the offer back even with Holy still at 2.
        console("spellranks set Alice evocation 0");
        interact(priest);
        assertEquals(1, offers.size());
        // Ranks are cleared at the end because Alice is shared by the other tests.
        console("spellranks reset Alice all");
    }

    @Test
    void deepOneTradeOnAnAbyssalAltarBecomesASeaStaffForAquaRankTwo() {
        BlockPos pos = new BlockPos(0, 0, 20);
        level.m_46597_(pos, AlexsCaves.ABYSSAL_ALTAR.get().m_49966_());
        Container altar = (Container) level.m_7702_(pos);
        console("spellranks set Alice aqua 2");
        // The offering goes in without a trade, then two ticks pass with the emerald still on the
        // altar.
        offer(pos, altar, false);
        ticks(2);
        assertTrue(altar.m_8020_(0).m_150930_(Items.f_42616_), "the offering waits for the deep ones");
        altar.m_6836_(0, new ItemStack(Items.f_42398_)); // the deep ones trade it away
        ticks(1);
        assertTrue(altar.m_8020_(0).m_150930_(Items.f_42398_), "altar not active yet");
        // With the altar now ACTIVE, one condition still fails: no deep one mage nearby.
        level.m_46597_(pos, level.m_8055_(pos).m_61124_(AbyssalAltarBlock.ACTIVE, true));
        ticks(1);
        assertTrue(altar.m_8020_(0).m_150930_(Items.f_42398_), "no deep one mage near");
        // The mage is moved to (5, 0, 20), next to the altar at (0, 0, 20).
        spawn(level, AlexsCaves.DEEP_ONE_MAGE.get(), 0).m_6034_(5, 0, 20);
        ticks(1);
        // Offering, active altar and nearby mage together turn the traded item into a sea staff
        // for Aqua Rank 2.
        assertTrue(altar.m_8020_(0).m_150930_(AlexsCaves.SEA_STAFF.get()));

        // Aqua Rank 3 at completion: the offer lapses. Sneaking: no offer.
        console("spellranks set Alice aqua 3");
        offer(pos, altar, true);
        console("spellranks set Alice aqua 2");
        ticks(1);
        assertTrue(altar.m_8020_(0).m_150930_(Items.f_42398_));
        alice.m_20260_(true);
        offer(pos, altar, true);
        alice.m_20260_(false);
        assertTrue(altar.m_8020_(0).m_150930_(Items.f_42398_));
        console("spellranks reset Alice all");
    }

    /** Alice right-clicks the empty altar with an emerald (a deep one barter), the altar takes it and the deep ones trade it. */
    static void offer(BlockPos pos, Container altar, boolean tickBeforeTrade) {
        // The altar is emptied first so slot 0 holds only this offering.
        altar.m_6211_();
        alice.m_21008_(HAND, new ItemStack(Items.f_42616_));
        // The click goes through the Forge event, then one emerald from her hand is put into slot
        // 0 by the test.
        post(new PlayerInteractEvent.RightClickBlock(alice, HAND, pos));
        altar.m_6836_(0, alice.m_21205_().m_41620_(1));
        // Without tickBeforeTrade the caller makes the trade and ticks itself.
        if (!tickBeforeTrade) return;
        altar.m_6836_(0, new ItemStack(Items.f_42398_));
        ticks(1);
    }

    static List<String> droppedScrolls() {
        // Lists each dropped scroll as spell id and level, e.g. alshanex_familiars:lullaby@1.
        return level.getAllEntities().stream().filter(e -> e instanceof ItemEntity i && i.m_32055_().m_150930_(ItemRegistry.SCROLL.get()))
                .map(e -> ISpellContainer.get(((ItemEntity) e).m_32055_()).getSpellAtIndex(0))
                .map(d -> d.getSpell().getSpellId() + "@" + d.getLevel()).toList();
    }

    @Test
    void familiarsCastTheirSpellForInkAndDropItsScrollEvenAfterReloading() {
        FamiliarPet bard = spawn(level, FamiliarsMod.BARD_PET.get(), 40);
        bard.setOwnerUUID(alice.m_20148_());
        // Two legendary inks, so one being used up is visible as a count of 1.
        alice.m_21008_(HAND, new ItemStack(ItemRegistry.INK_LEGENDARY.get(), 2));
        console("spellranks set Alice sound 1");
        // Sound Rank 1 is too weak: the interaction is not claimed and no cast starts.
        assertFalse(interact(bard) || bard.isCasting(), "Sound Rank 0 needed");
        console("spellranks set Alice sound 0");
        // At Rank 0 the pet casts and one of her two inks is used up.
        assertTrue(interact(bard) && bard.isCasting());
        assertEquals(1, alice.m_21205_().m_41613_());
        // After 60 ticks no scroll has dropped; two more end the cast and its scroll drops at
        // level 1.
        ticks(60);
        assertEquals(List.of(), droppedScrolls(), "not before the cast is over");
        ticks(2);
        assertEquals(List.of("alshanex_familiars:lullaby@1"), droppedScrolls());

        FamiliarPet summoner = spawn(level, FamiliarsMod.SUMMONER_PET.get(), 44);
        summoner.setOwnerUUID(bob.m_20148_());
        alice.m_21008_(HAND, new ItemStack(ItemRegistry.INK_EPIC.get()));
        console("spellranks set Alice blood 1");
        // Bob owns this pet, so Alice's interaction is not claimed.
        assertFalse(interact(summoner), "not Alice's pet");
        summoner.setOwnerUUID(alice.m_20148_());
        alice.m_150110_().f_35937_ = true;
        // With the ability flag set, the cast goes ahead and her single ink is kept.
        assertTrue(interact(summoner) && summoner.isCasting());
        assertEquals(1, alice.m_21205_().m_41613_(), "creative keeps the ink");
        alice.m_150110_().f_35937_ = false;
        // The pet is saved and loaded again while its drop is pending.
        CompoundTag saved = summoner.m_20240_(new CompoundTag());
        // The original pet is removed and a new one is built from the saved tag, so the pending
        // drop has to survive in the saved data.
        summoner.m_146870_();
        ticks(1);
        FamiliarPet reloaded = FamiliarsMod.SUMMONER_PET.get().m_20615_(level);
        reloaded.m_20258_(saved);
        level.m_7967_(reloaded);
        // 430 ticks let the reloaded pet's cast finish; its scroll joins the bard's at level 4.
        ticks(30 + 400);
        assertEquals(List.of("alshanex_familiars:lullaby@1", "alshanex_familiars:summon_shadows@4"), droppedScrolls());
        console("spellranks reset Alice all");
    }

    @Test
    void summonsWithinTheSummonersRankAreProtectedFromTheNightwardensDrain() {
        ticks(1); // protection windows start after game tick 0
        // summon_vex is UNCOMMON and needs Rank 3, so Alice at 3 qualifies and Bob at 4 does not;
        // only her vex is protected.
        console("spellranks set Alice summoner 3");
        console("spellranks set Bob summoner 4");
        for (ServerPlayer p : List.of(alice, bob)) post(new SpellOnCastEvent(p, "irons_spellbooks:summon_vex", 1)); // UNCOMMON: Rank 3
        SummonedVex vex = spawn(level, EntityRegistry.SUMMONED_VEX.get(), 62), stray = spawn(level, EntityRegistry.SUMMONED_VEX.get(), 64);
        vex.setSummoner(alice);
        stray.setSummoner(bob);
        // The client's copies of the summon (same id) and of the Nightwarden, and line particles.
        Level client = Minecraft.m_91087_().f_91073_;
        // The client copy of the vex takes the server vex's id, which is the key the client cache
        // is checked with.
        spawn(client, EntityRegistry.SUMMONED_VEX.get(), 62).m_20234_(vex.m_19879_());
        spawn(client, TravelopticsMod.NIGHTWARDEN.get(), 68);
        var particles = Minecraft.m_91087_().f_91061_.particles;
        // Between the client Nightwarden at x 68 and the vex at x 62: onLine lies on the line
        // joining them at z 0, offLine sits at z 3, and other is a different particle type.
        Particle onLine = new GlowingEnchantmentParticle(null, 65, 0.8, 0), offLine = new GlowingEnchantmentParticle(null, 65, 0.8, 3), other = new Particle(null, 65, 0.8, 0);
        particles.addAll(List.of(onLine, offLine, other));
        ticks(1);
        // SimpleChannel.RECEIVED holds messages per player; the flag message must have reached
        // Alice.
        assertTrue(SimpleChannel.RECEIVED.get(alice.m_20148_()).stream().anyMatch(m -> m instanceof S2CProtectedSummonFlag));
        assertTrue(ClientProtectedSummonCache.isProtected(vex.m_19879_()) && !ClientProtectedSummonCache.isProtected(stray.m_19879_()));
        assertTrue(!particles.contains(onLine) && particles.contains(offLine) && particles.contains(other), "only the line to the protected summon is pruned");

        NightwardenBossEntity nightwarden = spawn(level, TravelopticsMod.NIGHTWARDEN.get(), 68);
        // The protected vex refuses the Nightwarden's hit, while the stray takes the same hit.
        assertFalse(vex.m_6469_(source(DamageTypes.f_268566_, nightwarden, nightwarden), 2.0F), "drain hit (10% max health) canceled");
        assertTrue(stray.m_6469_(source(DamageTypes.f_268566_, nightwarden, nightwarden), 2.0F));
        // Health is set to 500 so each blocked or allowed heal of 10 is visible in the total.
        nightwarden.m_21153_(500);
        nightwarden.isMeleeing = true;
        for (SummonedVex target : List.of(vex, stray)) {
            nightwarden.m_6710_(target);
            nightwarden.m_5634_(10);
        }
        // Only the heal while targeting the stray counts: 500 + 10 = 510.
        assertEquals(510, nightwarden.m_21223_(), "heals while meleeing the protected summon are blocked");
        nightwarden.m_6710_(null);
        VoidSlashProjectile slash = TravelopticsMod.VOID_SLASH.get().m_20615_(level);
        slash.m_5602_(nightwarden);
        for (SummonedVex victim : List.of(vex, stray)) {
            victim.m_6469_(source(DamageTypes.f_268515_, slash, slash), 1.0F);
            nightwarden.m_5634_(10);
        }
        // Only the heal after the slash hits the stray counts: 510 + 10 = 520.
        assertEquals(520, nightwarden.m_21223_(), "only the heal of the slash on the protected summon is blocked");
        // Both players' Ranks are reset, since both were set for this test.
        console("spellranks reset @a all");
    }

    @Test
    void nightwardenTakesMagicSummonDamageTenfoldUpToItsCapInPhasesOneAndThree() {
        NightwardenBossEntity nightwarden = spawn(level, TravelopticsMod.NIGHTWARDEN.get(), 80);
        SummonedVex vex = spawn(level, EntityRegistry.SUMMONED_VEX.get(), 81);
        ResourceKey<DamageType> fireMagic = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("irons_spellbooks", "fire_magic"));
        // A summon's hit of 2 in phase one lands as 20, ten times over.
        assertEquals(20, hit(nightwarden, "FIRST", DamageTypes.f_268566_, vex, 2));
        // 8 would be 80 but is capped at 50.
        assertEquals(50, hit(nightwarden, "FIRST", DamageTypes.f_268566_, vex, 8), "capped");
        assertEquals(20, hit(nightwarden, "FIRST", DamageTypes.f_268464_, vex, 2));
        // In phase three the player_attack type no longer gets the multiplier, so 2 stays 2.
        assertEquals(2, hit(nightwarden, "THIRD", DamageTypes.f_268464_, vex, 2), "player_attack adapts in phase three");
        assertEquals(2, hit(nightwarden, "FIRST", fireMagic, vex, 2), "magic adapts");
        assertEquals(2, hit(nightwarden, "SECOND", DamageTypes.f_268566_, vex, 2), "phase two");
        assertEquals(2, hit(nightwarden, "FIRST", DamageTypes.f_268566_, alice, 2), "not a summon");
    }

    /**
     * Sets the phase and returns the health lost, so a tenfold hit of 2 reads 20.
     */
    static float hit(NightwardenBossEntity nightwarden, String phase, ResourceKey<DamageType> type, Entity attacker, float amount) {
        nightwarden.setCurrentPhase(NightwardenBossEntity.Phase.valueOf(phase));
        float before = nightwarden.m_21223_();
        nightwarden.m_6469_(source(type, attacker, attacker), amount);
        return before - nightwarden.m_21223_();
    }

    @Test
    void greatUtilBookOnAPedestalIsSwappedOnceOnClickBreakExplosionOrChunkLoad() {
        BlockPos[] at = new BlockPos[5];
        PedestalTile[] tiles = new PedestalTile[5];
        for (int i = 0; i < 5; i++) {
            // Five pedestals 16 blocks apart along x from 100, so each stands in its own chunk;
            // pedestal 4's book is named "Great Util" rather than "The Great Util".
            level.m_46597_(at[i] = new BlockPos(100 + 16 * i, 0, 0), BlockRegistry.PEDESTAL_BLOCK.get().m_49966_());
            (tiles[i] = (PedestalTile) level.m_7702_(at[i])).setHeldItem(book(i == 4 ? "Great Util" : "The Great Util"));
        }
        // Pedestals 0 to 2 are reached by a click, a break and an explosion whose block list holds
        // pedestal 2.
        post(new PlayerInteractEvent.RightClickBlock(alice, HAND, at[0]));
        ticks(1);
        post(new BlockEvent.BreakEvent(level, at[1], level.m_8055_(at[1]), alice));
        Explosion boom = new Explosion(level, null, 132, 0, 0, 3);
        boom.m_46081_().add(at[2]);
        post(new ExplosionEvent.Detonate(level, boom, List.of()));
        // Pedestal 3 is loaded with the swap disabled, and pedestal 4 with it enabled but carrying
        // the wrong name.
        SpellranksConfig.SERVER.enableGreatUtilPedestalSwap.set(false);
        level.loadChunk(new ChunkPos(at[3]));
        ticks(1);
        SpellranksConfig.SERVER.enableGreatUtilPedestalSwap.set(true);
        level.loadChunk(new ChunkPos(at[4]));
        ticks(1);
        // Only the first three swap: 3 was loaded while disabled and 4 has the wrong name.
        for (int i = 0; i < 5; i++) assertEquals(i < 3, tiles[i].getHeldItem().m_150930_(ModItems.THE_GREAT_UTIL.get()), "pedestal " + i);
        assertEquals(5, ISpellContainer.get(tiles[0].getHeldItem()).getActiveSpells().size(), "the ISS spells pre-inscribed");
        // Loading pedestal 3 again with the swap enabled does swap it.
        level.loadChunk(new ChunkPos(at[3]));
        ticks(1);
        assertTrue(tiles[3].getHeldItem().m_150930_(ModItems.THE_GREAT_UTIL.get()), "swapped on chunk load once enabled");

        // A fresh correctly named book on pedestal 0 stays a gold spell book, since each pedestal
        // swaps only once.
        tiles[0].setHeldItem(book("The Great Util"));
        post(new PlayerInteractEvent.RightClickBlock(alice, HAND, at[0]));
        ticks(1);
        assertTrue(tiles[0].getHeldItem().m_150930_(ItemRegistry.GOLD_SPELL_BOOK.get()), "only once per pedestal");
    }

    /**
     * A gold spell book renamed; pedestal 4 shows the swap only takes the exact name "The Great
     * Util".
     */
    static ItemStack book(String name) {
        return new ItemStack(ItemRegistry.GOLD_SPELL_BOOK.get()).m_41714_(Component.m_237113_(name));
    }
}
