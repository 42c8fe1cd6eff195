// Stand-in for Minecraft's AbstractContainerMenu: a menu's slots and the changes it broadcasts.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    public final int f_38840_;
    private static int nextId = 1;
    private int broadcasts;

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
        broadcasts++;
    }

    public int broadcastCount() {
        return broadcasts;
    }

    public void m_6199_(Container container) {
    }

    public void m_6877_(Player player) {
    }

    public boolean m_6875_(Player player) {
        return true;
    }
}
