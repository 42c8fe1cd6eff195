// Stand-in for Minecraft's CreativeModeInventoryScreen: the creative inventory screen (over the player's inventory menu).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

/**
 * Over InventoryMenu here; the game's screen uses ItemPickerMenu.
 */
public class CreativeModeInventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    public CreativeModeInventoryScreen(Player player) {
        super(player.f_36095_, Component.m_237119_());
    }
}
