/*
 * Checks spell power and equipment rules on a started server with two players: Domain upgrade orbs
 * and some ISS armour add multiply-base spell power only in the slot they were upgraded for,
 * echoes imbue two spells of their Domain for experience and add spell power as ring curios,
 * duplicate rings are pushed out of their slots, and elytra can't be equipped. upgraded builds
 * test stacks, bonus reads the modifiers a stack gives, and curios and lastActionBar read player
 * state. Config values changed mid-test are set back before the test ends, since the server and
 * players are shared across tests.
 */
package net.Talrabex.spellranks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.redspace.ironsspellbooks.api.item.UpgradeData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.spells.SpellSlot;
import io.redspace.ironsspellbooks.item.UpgradeOrbItem;
import io.redspace.ironsspellbooks.registries.ItemRegistry;
import io.redspace.ironsspellbooks.registries.UpgradeOrbTypeRegistry;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import net.Talrabex.spellranks.common.util.EchoSpellBlocklist;
import net.Talrabex.spellranks.config.SpellranksConfig;
import net.Talrabex.spellranks.item.ModItems;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.MappedRegistry;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

import static io.redspace.ironsspellbooks.api.registry.AttributeRegistry.*;

/** Domain orb and ISS armour spell power, echo curios, ring slots and duplicates, the elytra ban. */
class DomainAndCurioRulesTest extends HostTest {
    @BeforeAll
    static void boot() throws Exception {
        // The config file is written before the server starts so that ringSlotCount = 3 is read at
        // boot; the ring slot test asserts that count.
        Files.createDirectories(runDir.resolve("config"));
        Files.writeString(runDir.resolve("config/spellranks-common.toml"), "ringSlotCount = 3\n");
        server = Host.start(runDir, "Alice", "Bob");
    }

    static ICuriosItemHandler curios(Player p) {
        // orElseThrow makes a missing curios inventory fail the test at once instead of going on
        // with nothing.
        return CuriosApi.getCuriosInventory(p).resolve().orElseThrow();
    }

    static ItemStack upgraded(Supplier<Item> item, Supplier<Item> orb, String slot, int times) {
        ItemStack stack = new ItemStack(item.get());
        // The orb item's upgrade type is resolved through the upgrade orb registry first; each
        // loop pass then adds one upgrade of it for the named slot, so times 2 stacks two orbs.
        var type = MappedRegistry.byKey(UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY).m_246971_(((UpgradeOrbItem) orb.get()).getUpgradeOrbType());
        for (int i = 0; i < times; i++) UpgradeData.getUpgradeData(stack).addUpgrade(stack, type, slot);
        return stack;
    }

    static double bonus(ItemStack stack, EquipmentSlot slot, Supplier<Attribute> attr) {
        // Only MULTIPLY_BASE modifiers of the attribute in that slot are summed; an attribute with
        // none sums to 0, which the fire check relies on.
        return stack.getAttributeModifiers(slot).get(attr.get()).stream().filter(m -> m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE).mapToDouble(AttributeModifier::m_22218_).sum();
    }

    static String lastActionBar(Player p) {
        // Reads the newest entry of the player's actionBar list; an empty list throws, so callers
        // must expect a message to exist.
        return p.actionBar.get(p.actionBar.size() - 1).getString();
    }

    @Test
    void domainOrbsAndIssArmourGiveSpellPowerInTheirSlot() {
        ItemStack paladin = upgraded(ItemRegistry.PALADIN_CHESTPLATE, ModItems.PRAXIS_UPGRADE_ORB, "chest", 2);
        // Worked number: two Praxis orbs at 0.05 each give 0.10 for each Praxis school; holy's
        // 0.20 is those 0.10 plus another 0.10.
        for (var attr : List.of(EVOCATION_SPELL_POWER, ENDER_SPELL_POWER)) assertEquals(0.10, bonus(paladin, EquipmentSlot.CHEST, attr), 1e-6);
        assertEquals(0.20, bonus(paladin, EquipmentSlot.CHEST, HOLY_SPELL_POWER), 1e-6); // 2 orbs + the paladin tweak
        assertEquals(0, bonus(paladin, EquipmentSlot.CHEST, FIRE_SPELL_POWER));
        // Nothing leaks into another slot: the chest-upgraded piece gives no modifiers at all for
        // legs.
        assertTrue(paladin.getAttributeModifiers(EquipmentSlot.LEGS).isEmpty());
        // These two ISS pieces carry a 0.10 bonus with no orb added.
        assertEquals(0.10, bonus(new ItemStack(ItemRegistry.INFERNAL_SORCERER_CHESTPLATE.get()), EquipmentSlot.CHEST, FIRE_SPELL_POWER), 1e-6);
        assertEquals(0.10, bonus(new ItemStack(ItemRegistry.SPEED_BOOTS.get()), EquipmentSlot.FEET, EVOCATION_SPELL_POWER), 1e-6);
        assertEquals(0.05, bonus(upgraded(ItemRegistry.SPEED_BOOTS, ModItems.CORRUPTED_VITALIS_NO_FIR_UPGRADE_ORB, "feet", 1),
                EquipmentSlot.FEET, ELDRITCH_SPELL_POWER), 1e-6);

        // As a curio: only in the curio slot it was upgraded for.
        ServerPlayer alice = player("Alice");
        curios(alice).setEquippedCurio("ring", 1, upgraded(ItemRegistry.MANA_RING, ModItems.VITALIS_UPGRADE_ORB, "ring", 1));
        // Player values include the base 1.0, so one Vitalis orb upgraded for ring shows as 1.05
        // for each of these schools.
        for (var attr : List.of(NATURE_SPELL_POWER, FIRE_SPELL_POWER, BLOOD_SPELL_POWER)) assertEquals(1.05, alice.m_21133_(attr.get()), 1e-6);
        // The same ring upgraded for necklace gives nothing in a ring slot, so fire power falls
        // back to 1.0.
        curios(alice).setEquippedCurio("ring", 1, upgraded(ItemRegistry.MANA_RING, ModItems.VITALIS_UPGRADE_ORB, "necklace", 1));
        assertEquals(1.0, alice.m_21133_(FIRE_SPELL_POWER.get()), 1e-6);
        // Two upgraded rings both count, and each keeps its bonus when the other comes off.
        curios(alice).setEquippedCurio("ring", 1, upgraded(ItemRegistry.MANA_RING, ModItems.VITALIS_UPGRADE_ORB, "ring", 1));
        curios(alice).setEquippedCurio("ring", 2, upgraded(ItemRegistry.AFFINITY_RING, ModItems.VITALIS_UPGRADE_ORB, "ring", 1));
        // 1.0 plus 0.05 per ring gives 1.10; emptying slot 1 must leave slot 2's 0.05 in place.
        assertEquals(1.10, alice.m_21133_(FIRE_SPELL_POWER.get()), 1e-6);
        curios(alice).setEquippedCurio("ring", 1, ItemStack.f_41583_);
        assertEquals(1.05, alice.m_21133_(FIRE_SPELL_POWER.get()), 1e-6);
        // Slot 2 is emptied at the end so later tests on the shared players start without its
        // bonus.
        curios(alice).setEquippedCurio("ring", 2, ItemStack.f_41583_);
    }

    @Test
    void echoImbuesTwoSpellsOfItsDomainAndGivesSpellPowerWhenWorn() {
        ServerPlayer bob = player("Bob");
        ItemStack echo = new ItemStack(ModItems.PRAXIS_ECHO.get());
        bob.m_21008_(InteractionHand.MAIN_HAND, echo);
        echo.m_41720_().m_7203_(bob.m_9236_(), bob, InteractionHand.MAIN_HAND);
        // This first use comes before any experience is given, so it must fail with this message.
        assertEquals("Not enough experience.", lastActionBar(bob));

        assertTrue(EchoSpellBlocklist.isAllowed(SpellRegistry.getSpell("irons_spellbooks:summon_vex")) && !EchoSpellBlocklist.isAllowed(SpellRegistry.none()));
        Set<String> praxis = Set.of("evocation", "ender", "holy");
        // Twelve rounds sample the random spell pick; each uses a fresh echo and must take exactly
        // the 1395 experience given to Bob.
        for (int i = 0; i < 12; i++) {
            echo = new ItemStack(ModItems.PRAXIS_ECHO.get());
            bob.m_21008_(InteractionHand.MAIN_HAND, echo);
            bob.m_6756_(1395);
            int xp = bob.f_36079_;
            assertEquals(InteractionResult.CONSUME, echo.m_41720_().m_7203_(bob.m_9236_(), bob, InteractionHand.MAIN_HAND).m_19089_());
            assertEquals(xp - 1395, bob.f_36079_);
            List<SpellSlot> spells = ISpellContainer.get(echo).getActiveSpells();
            Set<String> schools = spells.stream().map(s -> s.getSpell().getSchoolType().getId().m_135815_()).collect(Collectors.toSet());
            // Two distinct schools, both within Praxis, is the expected result of imbuing; the
            // spell list serves as the failure message.
            assertTrue(schools.size() == 2 && praxis.containsAll(schools), spells.toString());
            for (SpellSlot s : spells) {
                assertTrue(EchoSpellBlocklist.isAllowed(s.getSpell()));
                // Epic or Legendary, or the max level of a spell that has neither (a spell of one level keeps its minimum rarity).
                assertTrue(Set.of(SpellRarity.EPIC, SpellRarity.LEGENDARY).contains(s.getSpell().getRarity(s.getLevel())) || s.getLevel() == s.getSpell().getMaxLevel(), s.toString());
            }
        }
        // After the loop Bob's last message comes from the final successful imbue.
        assertEquals("Spell Imbued!", lastActionBar(bob));
        bob.m_6756_(1395);
        // A second use on the already imbued echo is refused even though enough experience was
        // given.
        echo.m_41720_().m_7203_(bob.m_9236_(), bob, InteractionHand.MAIN_HAND);
        assertEquals("Already has imbued spells.", lastActionBar(bob));
        assertTrue(echo.m_41651_(bob, TooltipFlag.f_256752_).stream().anyMatch(c -> c.getString().startsWith("Imbued with 2 Spells, the power of the Praxis Echo")));

        ItemStack stick = new ItemStack(Items.f_42398_);
        curios(bob).setEquippedCurio("ring", 2, stick);
        assertTrue(curios(bob).getStackInSlot("ring", 2) != stick); // not in the curios:ring tag
        // The echo is accepted in that same slot and should raise each Praxis school to 1.10 while
        // fire stays at 1.0.
        curios(bob).setEquippedCurio("ring", 2, echo);
        assertEquals(echo, curios(bob).getStackInSlot("ring", 2));
        for (var attr : List.of(EVOCATION_SPELL_POWER, ENDER_SPELL_POWER, HOLY_SPELL_POWER)) assertEquals(1.10, bob.m_21133_(attr.get()), 1e-6);
        assertEquals(1.0, bob.m_21133_(FIRE_SPELL_POWER.get()), 1e-6);
        curios(bob).setEquippedCurio("ring", 2, ItemStack.f_41583_);
    }

    @Test
    void ringSlotsComeFromConfigAndDuplicateRingsGoBack() {
        ServerPlayer bob = player("Bob");
        ICuriosItemHandler rings = curios(bob);
        // 3 comes from the config written in boot.
        assertEquals(3, rings.getSlots("ring"));
        rings.setEquippedCurio("ring", 0, new ItemStack(ItemRegistry.MANA_RING.get()));
        rings.setEquippedCurio("ring", 1, new ItemStack(ItemRegistry.MANA_RING.get()));
        rings.setEquippedCurio("ring", 2, new ItemStack(ItemRegistry.AFFINITY_RING.get()));
        // The duplicate check is expected only after a server tick, so one is run before the slots
        // are read.
        Host.tick(server);
        // Of the two Mana Rings, slot 0 keeps its ring and slot 1's goes back to the inventory;
        // the Affinity Ring in slot 2 is allowed.
        assertTrue(!rings.getStackInSlot("ring", 0).m_41619_() && rings.getStackInSlot("ring", 1).m_41619_());
        assertTrue(bob.m_150109_().f_35974_.stream().anyMatch(s -> s.m_41720_() == ItemRegistry.MANA_RING.get()));
        assertEquals("Duplicate Rings Not Allowed Except Affinity Rings!", lastActionBar(bob));

        rings.setEquippedCurio("ring", 1, new ItemStack(ItemRegistry.AFFINITY_RING.get()));
        Host.tick(server);
        // Two Affinity Rings beside one Mana Ring are allowed, so all three slots stay filled.
        assertEquals(3, rings.findCurios("ring").size());

        // With the restriction off a second Mana Ring stays; the flag is set back before asserting
        // so a failure can't leave it off.
        SpellranksConfig.SERVER.restrictDuplicateCurioRings.set(false);
        rings.setEquippedCurio("ring", 1, new ItemStack(ItemRegistry.MANA_RING.get()));
        Host.tick(server);
        SpellranksConfig.SERVER.restrictDuplicateCurioRings.set(true);
        assertEquals(3, rings.findCurios("ring").size());

        // With no room in the inventory, the duplicate is dropped at the player's feet.
        Collections.fill(bob.m_150109_().f_35974_, new ItemStack(Items.f_42398_, 64));
        Host.tick(server);
        Collections.fill(bob.m_150109_().f_35974_, ItemStack.f_41583_);
        assertTrue(rings.getStackInSlot("ring", 1).m_41619_());
        assertTrue(bob.m_9236_().getAllEntities().stream().anyMatch(e -> e instanceof ItemEntity i && i.m_32055_().m_41720_() == ItemRegistry.MANA_RING.get()));
    }

    @Test
    void elytraCannotBeEquipped() {
        ServerPlayer alice = player("Alice");
        Minecraft mc = Minecraft.m_91087_();
        Player local = mc.f_91074_;
        for (Player p : List.of(alice, local)) {
            p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42741_));
            var click = new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND);
            // post returns true when a listener cancels the event; both the server and the client
            // player must be refused with FAIL.
            assertTrue(MinecraftForge.EVENT_BUS.post(click));
            assertEquals(InteractionResult.FAIL, click.getCancellationResult());
        }
        // The message is read from the client player, the last one handled in the loop.
        assertEquals("Elytra not allowed except through Mage armor!", lastActionBar(local));
        // The off-hand click is not cancelled, so the block depends on the hand used.
        assertFalse(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(alice, InteractionHand.OFF_HAND)));

        alice.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42741_));
        assertTrue(alice.m_6844_(EquipmentSlot.CHEST).m_41619_());
        // Two elytras: the one put in Alice's main hand in the loop plus the one just moved off
        // her chest.
        assertEquals(2, alice.m_150109_().f_35974_.stream().filter(s -> s.m_41720_() == Items.f_42741_).count());
        // CHEST's ordinal 4 minus 2 gives index 2 of this list; writing it directly skips the
        // equip path, so the empty chest after the tick shows a tick-time check also removes it.
        alice.m_150109_().f_35975_.set(EquipmentSlot.CHEST.ordinal() - 2, new ItemStack(Items.f_42741_)); // no change event
        Host.tick(server);
        assertTrue(alice.m_6844_(EquipmentSlot.CHEST).m_41619_());

        InventoryScreen screen = new InventoryScreen(local);
        mc.m_91152_(screen);
        screen.hoverSlot(local.m_150109_().f_35977_);
        local.actionBar.clear();
        // A plain click on the hovered slot isn't intercepted; only the shift-click is, and it
        // posts the message.
        assertFalse(mc.clickScreen(0));
        mc.shiftDown = true;
        assertTrue(mc.clickScreen(0));
        assertEquals("Elytra not allowed except through Mage armor!", lastActionBar(local));

        // With restrictElytraEquip off, the shift-click, the right-click and the chest slot all
        // let the elytra through.
        SpellranksConfig.SERVER.restrictElytraEquip.set(false);
        assertFalse(mc.clickScreen(0));
        assertFalse(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(alice, InteractionHand.MAIN_HAND)));
        alice.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42741_));
        Host.tick(server);
        assertEquals(Items.f_42741_, alice.m_6844_(EquipmentSlot.CHEST).m_41720_());
        // The flag, shift key and screen are reset so the shared client and server start the next
        // test unchanged.
        SpellranksConfig.SERVER.restrictElytraEquip.set(true);
        mc.shiftDown = false;
        mc.m_91152_(null);
    }
}
