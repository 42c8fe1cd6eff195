/*
 * Thin helpers over the Scroll Forge menu: reading what sits in its focus, ink and blank scroll
 * slots, finding the ink's rarity and resetting the selected spell.
 */
package net.Talrabex.spellranks.common.scrollforge;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.gui.scroll_forge.ScrollForgeMenu;
import io.redspace.ironsspellbooks.item.InkItem;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/** Small helpers for interacting with Iron's Scroll Forge from Spellranks. */
public final class ScrollForgeAccess {
    private ScrollForgeAccess() {}

    public static boolean isScrollForge(AbstractContainerMenu menu) {
        // A pattern check only; the getters below need the menu already cast to ScrollForgeMenu.
        return menu instanceof ScrollForgeMenu;
    }

    public static ItemStack getFocus(ScrollForgeMenu menu) {
        return menu.getFocusSlot().m_7993_();
    }

    public static ItemStack getInk(ScrollForgeMenu menu) {
        return menu.getInkSlot().m_7993_();
    }

    public static ItemStack getPaper(ScrollForgeMenu menu) {
        return menu.getBlankScrollSlot().m_7993_();
    }

    public static SpellRarity getInkRarity(ScrollForgeMenu menu) {
        ItemStack ink = getInk(menu);
        // Returns null rather than a default rarity when the slot is empty or holds something
        // other than ink, so callers must check the result before using it.
        if (!ink.m_41619_() && (ink.m_41720_() instanceof InkItem inkItem)) {
            return inkItem.getRarity();
        }
        return null;
    }

    /**
     * Resets the forge's selected spell to none.
     */
    public static void clearSelection(ScrollForgeMenu menu) {
        menu.setRecipeSpell(SpellRegistry.none());
    }

    public static void forceSync(ServerPlayer player) {
        // no-op
    }
}
