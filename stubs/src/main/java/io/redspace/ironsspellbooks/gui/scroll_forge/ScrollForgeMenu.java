// Stand-in for ISS's ScrollForgeMenu: ink, blank scroll and focus in, the selected spell's scroll (at the ink's rarity) out, plus the player's inventory.
package io.redspace.ironsspellbooks.gui.scroll_forge;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.item.InkItem;
import io.redspace.ironsspellbooks.registries.ItemRegistry;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class ScrollForgeMenu extends AbstractContainerMenu {
    private final Container container = new SimpleContainer(4) {
        @Override
        public void m_6596_() {
            m_6199_(this);
        }
    };
    private final Slot inkSlot = m_38897_(new Slot(container, 0, 0, 0));
    private final Slot blankScrollSlot = m_38897_(new Slot(container, 1, 0, 0));
    private final Slot focusSlot = m_38897_(new Slot(container, 2, 0, 0));
    private final Slot resultSlot = m_38897_(new Slot(container, 3, 0, 0) {

        @Override
        public ItemStack m_6201_(int amount) {
            ItemStack taken = super.m_6201_(amount);
            if (!taken.m_41619_()) {
                inkSlot.m_6201_(1);
                blankScrollSlot.m_6201_(1);
                m_6199_(container);
            }
            return taken;
        }
    });
    private AbstractSpell spellRecipeSelection = SpellRegistry.none();

    public ScrollForgeMenu(int containerId, Inventory inventory) {
        super(containerId);
        addPlayerInventory(inventory);
    }

    public Slot getInkSlot() {
        return inkSlot;
    }

    public Slot getBlankScrollSlot() {
        return blankScrollSlot;
    }

    public Slot getFocusSlot() {
        return focusSlot;
    }

    public Slot getResultSlot() {
        return resultSlot;
    }

    public void setRecipeSpell(AbstractSpell spell) {
        spellRecipeSelection = spell;
        m_6199_(container);
    }

    /** The result: a scroll of the selected spell, of the focus's school, at the lowest level of the ink's rarity. */
    @Override
    public void m_6199_(Container changed) {
        ItemStack result = ItemStack.f_41583_;
        AbstractSpell spell = spellRecipeSelection;
        if (inkSlot.m_7993_().m_41720_() instanceof InkItem ink && blankScrollSlot.m_7993_().m_150930_(Items.f_42516_)
                && spell != SpellRegistry.none() && spell.getSchoolType() == SchoolRegistry.getSchoolFromFocus(focusSlot.m_7993_())) {
            int level = spell.getMinLevelForRarity(ink.getRarity());
            if (level > 0) {
                result = new ItemStack(ItemRegistry.SCROLL.get());
                ISpellContainer.createScrollContainer(spell, level, result);
            }
        }
        container.m_6836_(3, result);
    }
}
