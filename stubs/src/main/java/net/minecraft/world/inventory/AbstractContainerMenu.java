// Stand-in for Minecraft's AbstractContainerMenu: a menu's slots (nothing is sent to clients).
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    public final int f_38840_;
    private static int nextId = 1;

    protected AbstractContainerMenu(int containerId) {
        this.f_38840_ = containerId;
    }

    protected AbstractContainerMenu() {
        this(nextId++);
    }

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    /** Adds the player's 36 main inventory slots. */
    protected void addPlayerInventory(Inventory inv) {
        for (int i = 0; i < 36; i++) m_38897_(new Slot(inv, i, 0, 0));
    }

    public void m_38946_() {
    }

    /**
     * Empty here; Minecraft's base slotsChanged calls broadcastChanges.
     */
    public void m_6199_(Container container) {
    }
}
