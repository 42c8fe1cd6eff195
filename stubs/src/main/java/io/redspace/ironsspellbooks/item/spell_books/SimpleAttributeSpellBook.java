// Stand-in for ISS's SimpleAttributeSpellBook: a spell book giving fixed attribute modifiers in the hand.
package io.redspace.ironsspellbooks.item.spell_books;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.item.SpellBook;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class SimpleAttributeSpellBook extends SpellBook {
    private final Multimap<Attribute, AttributeModifier> modifiers;

    public SimpleAttributeSpellBook(int maxSpellSlots, SpellRarity rarity, Multimap<Attribute, AttributeModifier> modifiers) {
        super(maxSpellSlots, rarity, new Item.Properties());
        this.modifiers = modifiers;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        // Hands only here; ISS applies these in its Curios spellbook slot.
        return slot == EquipmentSlot.MAINHAND || slot == EquipmentSlot.OFFHAND ? modifiers : ImmutableMultimap.of();
    }
}
