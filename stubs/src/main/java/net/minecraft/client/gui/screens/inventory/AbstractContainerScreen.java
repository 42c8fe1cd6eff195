// Stand-in for Minecraft's AbstractContainerScreen: a screen showing a menu's slots, one of which the mouse may hover.
package net.minecraft.client.gui.screens.inventory;

import javax.annotation.Nullable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T f_97732_;
    @Nullable
    protected Slot f_97734_;

    protected AbstractContainerScreen(T menu, Component title) {
        super(title);
        this.f_97732_ = menu;
    }

    /** The mouse moves over the menu's slot with this index. */
    public void hoverSlot(int index) {
        f_97734_ = f_97732_.m_38853_(index);
    }

    @Nullable
    public Slot getSlotUnderMouse() {
        return f_97734_;
    }
}
