/*
 * Keeps the item Items.f_42741_ out of a player's chest slot while the restrictElytraEquip server
 * option is on. A main-hand right-click with the item is cancelled with FAIL. An equipment change
 * that puts the item in the chest slot, and a per-tick check of that slot, both pass it to
 * removeElytraFromChest, which clears the slot, re-homes the item and shows BLOCK_MSG. The nested
 * Client class cancels shift-left-clicks on the item inside the player inventory screens. Every
 * handler reads the option on each call, so switching it takes effect at once.
 */
package net.Talrabex.spellranks.adjustments;

import net.Talrabex.spellranks.config.SpellranksConfig;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "spellranks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ElytraRestriction {

    /**
     * Shared red message shown by every blocking path in this class.
     */
    private static final Component BLOCK_MSG =
            Component.m_237113_("Elytra not allowed except through Mage armor!").m_130940_(ChatFormatting.RED);

    @SubscribeEvent
    public static void onRightClickElytra(PlayerInteractEvent.RightClickItem event) {
        if(!SpellranksConfig.SERVER.restrictElytraEquip.get())
            return;

        Player player = event.getEntity();
        ItemStack held = event.getItemStack();
        if (held.m_41619_() || held.m_41720_() != Items.f_42741_) return;
        // Only the main hand is blocked; an off-hand use passes through unchanged.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.FAIL);
        // The message is sent only when the level's f_46443_ flag is set, while the cancellation
        // above happens regardless of that flag.
        if (player.m_9236_().f_46443_) {
            player.m_5661_(BLOCK_MSG, true);
        }
    }

    @SubscribeEvent
    public static void onEquipChange(LivingEquipmentChangeEvent event) {
        if(!SpellranksConfig.SERVER.restrictElytraEquip.get())
            return;

        if (!(event.getEntity() instanceof Player player)) return;

        // Removal runs only when f_46443_ is clear, the opposite case from the message branch in
        // onRightClickElytra.
        if (player.m_9236_().f_46443_) return;
        if (event.getSlot() != EquipmentSlot.CHEST) return;
        ItemStack to = event.getTo();
        // Only the incoming stack matters, so taking the item off or putting anything else on is
        // ignored.
        if (to.m_41619_() || to.m_41720_() != Items.f_42741_) return;
        removeElytraFromChest(player, to);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if(!SpellranksConfig.SERVER.restrictElytraEquip.get())
            return;

        // Runs once per tick at END and catches the item in the chest slot whatever put it there,
        // by the tick after at the latest, for example when the option is switched on while the
        // item is already worn.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;

        if (player.m_9236_().f_46443_) return;
        ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        if (chest.m_41619_() || chest.m_41720_() != Items.f_42741_) return;
        removeElytraFromChest(player, chest);
    }

    /**
     * Clears the chest slot before re-homing a copy of the stack, so the slot is already empty
     * when the copy is placed. If m_36054_ returns false, or leaves the copy non-empty, the copy
     * goes to m_36176_.
     */
    private static void removeElytraFromChest(Player player, ItemStack elytraStack) {
        player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        ItemStack copy = elytraStack.m_41777_();
        boolean added = player.m_150109_().m_36054_(copy);
        if (!added || !copy.m_41619_()) player.m_36176_(copy, true);
        player.m_5661_(BLOCK_MSG, true);
    }

    @Mod.EventBusSubscriber(modid = "spellranks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class Client {
        @SubscribeEvent
        public static void onShiftClickElytra(net.minecraftforge.client.event.ScreenEvent.MouseButtonPressed.Pre event) {
            // Reads the SERVER config from the client side, mirroring the check in the handlers
            // above.
            if(!SpellranksConfig.SERVER.restrictElytraEquip.get())
                return;
            if (event.getButton() != 0) return; // left click only
            if (!Screen.m_96638_()) return;

            // Limited to the two player inventory screens; other container screens keep their
            // normal shift-click behaviour.
            if (!(event.getScreen() instanceof InventoryScreen) && !(event.getScreen() instanceof CreativeModeInventoryScreen)) return;

            // Both accepted screens extend AbstractContainerScreen, so this check only binds
            // screen for getSlotUnderMouse.
            if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) return;
            Slot hovered = screen.getSlotUnderMouse();
            // With no slot under the cursor the click is not on an item, so nothing is cancelled.
            if (hovered == null) return;
            ItemStack stack = hovered.m_7993_();
            if (stack.m_41619_() || stack.m_41720_() != Items.f_42741_) return;

            // Cancel the vanilla shift quick-move action and inform the player.
            event.setCanceled(true);
            // The message goes to the local player, which can be null while no world is loaded.
            var player = Minecraft.m_91087_().f_91074_;
            if (player != null) {
                player.m_5661_(BLOCK_MSG, true);
            }
        }
    }
}
