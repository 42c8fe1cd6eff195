// Stand-in for Minecraft's Inventory: 36 main slots, 4 armour slots and the offhand.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import java.util.*;
import java.util.function.*;

public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    public ItemStack m_36056_() {
        return f_35974_.get(f_35977_);
    }

    private List<List<ItemStack>> parts() {
        return List.of(f_35974_, f_35975_, f_35976_);
    }

    @Override
    public int m_6643_() {
        return f_35974_.size() + f_35975_.size() + f_35976_.size();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        for (List<ItemStack> p : parts()) {
            if (slot < p.size()) return p.get(slot);
            slot -= p.size();
        }
        return ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        for (List<ItemStack> p : parts()) {
            if (slot < p.size()) {
                p.set(slot, stack);
                return;
            }
            slot -= p.size();
        }
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack s = m_8020_(slot);
        return s.m_41619_() ? ItemStack.f_41583_ : s.m_41620_(amount);
    }

    /** Moves as much of the stack as fits into the main slots; the stack keeps what did not fit. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int before = stack.m_41613_();
        // Tops up matching main stacks, then fills empty main slots; the game tries the selected
        // slot, then the offhand, before other slots.
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
                ItemStack s = f_35974_.get(i);
                if (pass == 0 && !s.m_41619_() && ItemStack.m_150942_(s, stack)) {
                    int move = Math.min(stack.m_41613_(), s.m_41741_() - s.m_41613_());
                    s.m_41769_(move);
                    stack.m_41774_(move);
                } else if (pass == 1 && s.m_41619_()) {
                    f_35974_.set(i, stack.m_41620_(Math.min(stack.m_41613_(), stack.m_41741_())));
                }
            }
        }
        return stack.m_41613_() < before;
    }

    public boolean m_36063_(ItemStack stack) {
        for (List<ItemStack> p : parts()) for (ItemStack s : p) if (!s.m_41619_() && ItemStack.m_150942_(s, stack)) return true;
        return false;
    }

    @Override
    public void m_6211_() {
        for (List<ItemStack> p : parts()) Collections.fill(p, ItemStack.f_41583_);
    }

    @Override
    public boolean m_7983_() {
        for (List<ItemStack> p : parts()) for (ItemStack s : p) if (!s.m_41619_()) return false;
        return true;
    }
}
