// Stand-in for ISS's ISpellContainer: the spells an item holds, kept in the stack's tag under "ISB_Spells".
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.capabilities.magic.SpellContainer;
import io.redspace.ironsspellbooks.item.SpellBook;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.world.item.ItemStack;

public interface ISpellContainer {
    String TAG = "ISB_Spells";

    int getMaxSpellCount();

    boolean isSpellWheel();

    boolean mustEquip();

    boolean isImproved();

    ISpellContainerMutable mutableCopy();

    /** Every slot, null where empty. */
    SpellSlot[] getAllSpells();

    List<SpellSlot> getActiveSpells();

    @Nullable
    SpellData getSpellAtIndex(int index);

    int getIndexForSpell(AbstractSpell spell);

    /** Puts the spell in the first free slot; false when full or already held. */
    boolean addSpell(AbstractSpell spell, int level, boolean locked, @Nullable ItemStack stack);

    void save(ItemStack stack);

    static ISpellContainer create(int maxSpells, boolean spellWheel, boolean mustEquip) {
        return new SpellContainer(maxSpells, spellWheel, mustEquip);
    }

    static void set(ItemStack stack, ISpellContainer container) {
        container.save(stack);
    }

    static boolean isSpellContainer(ItemStack stack) {
        return stack != null && !stack.m_41619_() && stack.m_41782_() && stack.m_41783_().m_128425_(TAG, 10);
    }

    /** The stack's container, or an empty one when it has none. */
    static ISpellContainer get(ItemStack stack) {
        return isSpellContainer(stack) ? SpellContainer.load(stack.m_41783_().m_128469_(TAG)) : new SpellContainer(0, false, false);
    }

    /** The stack's container, or a new one sized for the item (a spell book's slots, else one). */
    static ISpellContainer getOrCreate(ItemStack stack) {
        if (isSpellContainer(stack)) return get(stack);
        return stack.m_41720_() instanceof SpellBook book ? create(book.getMaxSpellSlots(), true, true) : create(1, false, false);
    }

    /** Makes the stack a scroll of the spell at the level. */
    static ISpellContainer createScrollContainer(AbstractSpell spell, int level, ItemStack stack) {
        ISpellContainer container = create(1, false, false);
        container.addSpell(spell, level, true, stack);
        container.save(stack);
        return container;
    }
}
