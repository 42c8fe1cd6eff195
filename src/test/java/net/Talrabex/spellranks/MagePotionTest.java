/*
 * Drives mage potions and mage core crafting end to end on a booted server with three players. The
 * potion and crafting tests each work with a single player, so quest progress and ranks set in one
 * don't reach another. Quest progress is set through the ftbquests console command and ranks are
 * read through the HostTest helpers. A potion's effects are checked right after the drink, then
 * again after ticking the server for delayed sounds, particles or overloads.
 */
package net.Talrabex.spellranks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.redspace.ironsspellbooks.registries.SoundRegistry;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import net.Talrabex.spellranks.common.coregate.FTBPathProgress;
import net.Talrabex.spellranks.common.effect.ModMobEffects;
import net.Talrabex.spellranks.common.model.PathType;
import net.Talrabex.spellranks.common.quest.QuestIds;
import net.Talrabex.spellranks.common.scrollforge.MageCoreIndex;
import net.Talrabex.spellranks.common.scrollforge.MageCoreIndex.MageCoreInfo;
import net.Talrabex.spellranks.item.ModItems;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Mage potions grant Paths; mage cores can be crafted only by their Path. */
class MagePotionTest extends HostTest {
    @BeforeAll
    static void boot() {
        // Three players are logged in once for the whole class, and each test below uses at most
        // one of them.
        server = Host.start(runDir, "Alice", "Bob", "Carol");
    }

    /** The player drinks the potion to the end, as the game does after the drink animation; returns what is left in hand. */
    static ItemStack drink(ServerPlayer p, Item potion) {
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(potion));
        // completeUsingItem skips the use duration, so the potion's finishing logic runs at once
        // on the stack just placed in the main hand.
        p.completeUsingItem(InteractionHand.MAIN_HAND);
        // Reading the hand back after completion gives the item the potion leaves behind.
        return p.m_21120_(InteractionHand.MAIN_HAND);
    }

    static boolean stunned(Player p) {
        return p.m_21023_(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("cataclysm", "stun")));
    }

    @Test
    void drinkingPotionsGrantsTheRankCompletesItsQuestAndPlaysTheEcho() {
        ServerPlayer alice = player("Alice");
        // The fire ORI quest is the prerequisite for a Rank 4 fire potion. Without it the drink is
        // lethal, as potionBranches shows.
        console("ftbquests change_progress Alice complete " + QuestIds.ORI_FIR);
        ServerLevel level = alice.m_284548_();
        // Clearing the recorded sounds and particles first means the later checks see only what
        // this drink produced.
        level.sounds.clear();
        level.particles.clear();

        // The potion leaves an f_42590_ in hand, and the Path map becomes exactly FIRE at Rank 4.
        assertEquals(Items.f_42590_, drink(alice, ModItems.RANK_4_MAGE_POTION_FLARELING.get()).m_41720_());
        assertEquals(Map.of(PathType.FIRE, 4), ranks(alice));
        // All three effects must hold together right after drinking: two vanilla effects plus the
        // stun.
        assertTrue(alice.m_21023_(MobEffects.f_19604_) && alice.m_21023_(MobEffects.f_216964_) && stunned(alice));
        assertTrue(FTBPathProgress.isQuestCompleted(alice, QuestIds.CR4_FIR_1));
        // The echo sound and particles are checked only after six ticks, so the server has to be
        // advanced before looking for them.
        ticks(6);
        assertTrue(level.sounds.contains(SoundRegistry.FIRE_CAST.get()));
        assertFalse(level.particles.isEmpty());

        // Completing MR4 for fire lets the Rank 3 potion succeed. FIRE moves from 4 to 3, CR3 is
        // completed and Alice is still alive.
        console("ftbquests change_progress Alice complete " + QuestIds.MR4_FIR);
        drink(alice, ModItems.RANK_3_MAGE_POTION_EMBER_SAGE.get());
        assertEquals(Map.of(PathType.FIRE, 3), ranks(alice));
        assertTrue(FTBPathProgress.isQuestCompleted(alice, QuestIds.CR3_FIR_1) && alice.m_6084_());
    }

    @Test
    void potionBranches() {
        // Prerequisite quest (ORI for Rank 4) not complete: lethal, of the unprepared damage type; the bottle is used up.
        ServerPlayer bob = player("Bob");
        assertTrue(drink(bob, ModItems.RANK_4_MAGE_POTION_FREEZER.get()).m_41619_());
        assertTrue(bob.m_21224_());
        // The death message id shows the damage came from the unprepared potion damage type, and
        // the empty map shows no Path was granted.
        assertEquals("spellranks.unprepared_mage_potion", bob.m_21225_().m_19385_());
        assertEquals(Map.of(), ranks(bob));

        // COR quest complete but the Path is gone: lethal too.
        bob = server.m_6846_().m_11236_(bob, false);
        console("ftbquests change_progress Bob complete " + QuestIds.ORI_ICE);
        console("ftbquests change_progress Bob complete " + QuestIds.COR_ICE);
        drink(bob, ModItems.RANK_4_MAGE_POTION_FREEZER.get());
        assertTrue(bob.m_21224_());

        // With the Path, the same potion is fine; a Rank not improved keeps the Rank and brings the overload after the stun.
        bob = server.m_6846_().m_11236_(bob, false);
        console("spellranks set Bob ice 3");
        drink(bob, ModItems.RANK_4_MAGE_POTION_FREEZER.get());
        assertEquals(Map.of(PathType.ICE, 3), ranks(bob));
        // The overload is not applied at once: it must be absent right after the drink and present
        // only after 100 ticks, with bob still alive.
        assertFalse(bob.m_21023_(ModMobEffects.ICE_OVERLOAD.get()));
        ticks(100);
        assertTrue(bob.m_21023_(ModMobEffects.ICE_OVERLOAD.get()) && bob.m_6084_());

        // Creative: the potion stays, no bottle.
        bob.m_143403_(GameType.CREATIVE);
        assertEquals(ModItems.RANK_4_MAGE_POTION_FREEZER.get(), drink(bob, ModItems.RANK_4_MAGE_POTION_FREEZER.get()).m_41720_());
        // Checks that the inventory gained no f_42590_ from the creative drink.
        assertFalse(bob.m_150109_().m_36063_(new ItemStack(Items.f_42590_)));
    }

    @Test
    void craftingAMageCoreOfAnotherPathIsUndoneAndRefunded() {
        ServerPlayer carol = player("Carol");
        // The menu is stored on Carol's player object, tying this grid to her, whose Path the
        // craft is checked against.
        CraftingMenu menu = new CraftingMenu(7, carol.m_150109_());
        carol.f_36096_ = menu;
        // In a crafting menu, slot 0 is the result and slots 1 to 9 the 3x3 grid. Slot 1 gets
        // three f_42616_ and slot 5 a Rank 4 ICE potion, and a core goes straight into the result.
        menu.m_38853_(1).m_5852_(new ItemStack(Items.f_42616_, 3));
        menu.m_38853_(5).m_5852_(new ItemStack(ModItems.RANK_4_MAGE_POTION_FREEZER.get()));
        menu.m_38853_(0).m_5852_(new ItemStack(ModItems.RANK_4_MAGE_CORE_FREEZER.get()));
        // One tick lets the check run. Carol has no ICE progress, so every slot from 0 to 9 must
        // end empty and both ingredients must be back in her inventory.
        ticks(1);
        for (int i = 0; i <= 9; i++) assertTrue(menu.m_38853_(i).m_7993_().m_41619_(), "slot " + i);
        assertTrue(carol.m_150109_().m_36063_(new ItemStack(Items.f_42616_)) && carol.m_150109_().m_36063_(new ItemStack(ModItems.RANK_4_MAGE_POTION_FREEZER.get())));
        // The refusal is read from the latest action bar message.
        assertEquals("You are not of the Ice Path and thus, cannot craft its Mage Cores.", carol.actionBar.get(carol.actionBar.size() - 1).getString());

        // Her Path's ORI quest complete: the craft stands.
        console("ftbquests change_progress Carol complete " + QuestIds.ORI_ICE);
        // The grid is refilled without the potion. After a tick, slot 1 still holds 3 items and
        // the core stays in the result slot.
        menu.m_38853_(1).m_5852_(new ItemStack(Items.f_42616_, 3));
        menu.m_38853_(0).m_5852_(new ItemStack(ModItems.RANK_4_MAGE_CORE_FREEZER.get()));
        ticks(1);
        assertEquals(3, menu.m_38853_(1).m_7993_().m_41613_());
        assertEquals(ModItems.RANK_4_MAGE_CORE_FREEZER.get(), menu.m_38853_(0).m_7993_().m_41720_());
    }

    @Test
    void mageCoreIndexReadsRankAndPathFromCoreIds() {
        // MageCoreIndex.of gives Path and Rank for cores only: TYPHOON at Rank 0 is AQUA 0 and
        // ANCIENT_BANE at Rank 1 is ELDRITCH 1. A potion, a plain item and the empty stack all
        // give an empty Optional.
        assertEquals(Optional.of(new MageCoreInfo(PathType.AQUA, 0)), MageCoreIndex.of(new ItemStack(ModItems.RANK_0_MAGE_CORE_TYPHOON.get())));
        assertEquals(Optional.of(new MageCoreInfo(PathType.ELDRITCH, 1)), MageCoreIndex.of(new ItemStack(ModItems.RANK_1_MAGE_CORE_ANCIENT_BANE.get())));
        assertEquals(Optional.empty(), MageCoreIndex.of(new ItemStack(ModItems.RANK_4_MAGE_POTION_FREEZER.get())));
        assertEquals(Optional.empty(), MageCoreIndex.of(new ItemStack(Items.f_42616_)));
        assertEquals(Optional.empty(), MageCoreIndex.of(ItemStack.f_41583_));
    }
}
