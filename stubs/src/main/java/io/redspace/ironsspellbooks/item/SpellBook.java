// Stand-in for ISS's SpellBook: an item holding a number of spell slots, its container made when first held.
package io.redspace.ironsspellbooks.item;

import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class SpellBook extends Item {
    private final int maxSpellSlots;
    private final SpellRarity rarity;

    public SpellBook(int maxSpellSlots, SpellRarity rarity, Item.Properties properties) {
        super(properties.m_41487_(1));
        this.maxSpellSlots = maxSpellSlots;
        this.rarity = rarity;
    }

    public int getMaxSpellSlots() {
        return maxSpellSlots;
    }

    public SpellRarity getRarity() {
        return rarity;
    }

    /** Gives a stack without spell data an empty container of this book's size. */
    public void initializeSpellContainer(ItemStack stack) {
        if (stack == null || ISpellContainer.isSpellContainer(stack)) return;
        ISpellContainer.create(maxSpellSlots, true, true).save(stack);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        initializeSpellContainer(stack);
    }
}
