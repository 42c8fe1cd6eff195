// Stand-in for ISS's Utils: finds the spell book a player has equipped, and tells whether an item can be imbued or upgraded.
package io.redspace.ironsspellbooks.api.util;

import io.redspace.ironsspellbooks.item.SpellBook;
import io.redspace.ironsspellbooks.util.ModTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Utils {
    /** The spell book in the main hand, else the off hand, else the empty stack. */
    public static ItemStack getPlayerSpellbookStack(Player player) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.m_21120_(hand);
            if (stack.m_41720_() instanceof SpellBook) return stack;
        }
        return ItemStack.f_41583_;
    }

    public static boolean canImbue(ItemStack stack) {
        return stack.m_204117_(ModTags.CAN_BE_IMBUED);
    }

    public static boolean canBeUpgraded(ItemStack stack) {
        return stack.m_41720_() instanceof SpellBook;
    }
}
