// Stand-in for Alex's Caves' AbyssalAltarBlockEntity: the altar's one slot, where offerings go and trades come back.
package com.github.alexmodguy.alexscaves;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class AbyssalAltarBlockEntity extends BlockEntity implements Container {
    private ItemStack stack = ItemStack.f_41583_;

    public AbyssalAltarBlockEntity(BlockPos pos, BlockState state) {
        super(AlexsCaves.ABYSSAL_ALTAR_BE.get(), pos, state);
    }

    @Override
    public int m_6643_() {
        return 1;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return stack;
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        return stack.m_41619_() ? ItemStack.f_41583_ : stack.m_41620_(amount);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        this.stack = stack;
        m_6596_();
    }

    @Override
    public void m_6211_() {
        stack = ItemStack.f_41583_;
    }

    @Override
    public boolean m_7983_() {
        return stack.m_41619_();
    }
}
