// Stand-in for Minecraft's CraftingMenu: the crafting table (result slot 0, grid slots 1-9, then the player's inventory).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class CraftingMenu extends AbstractContainerMenu {
    public final CraftingContainer f_39348_ = new CraftingContainer(9);
    public final ResultContainer f_39349_ = new ResultContainer();

    public CraftingMenu(int containerId, Inventory inventory) {
        super(containerId);
        m_38897_(new Slot(f_39349_, 0, 0, 0));
        for (int i = 0; i < 9; i++) m_38897_(new Slot(f_39348_, i, 0, 0));
        // Vanilla adds inventory slots 9-35 before hotbar 0-8.
        addPlayerInventory(inventory);
    }
}
