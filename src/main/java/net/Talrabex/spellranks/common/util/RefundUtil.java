package net.Talrabex.spellranks.common.util;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class RefundUtil {
    private RefundUtil() {}

    /** Puts the stack into the player's inventory; whatever doesn't fit is dropped at their feet. */
    public static void giveOrDrop(ServerPlayer player, ItemStack stack) {
        // Null or empty input does nothing. The caller's stack is changed in place below, so hand
        // over one you no longer need.
        if (player == null || stack == null || stack.m_41619_()) return;
        player.m_150109_().m_36054_(stack); // moves what fits out of the stack
        if (!stack.m_41619_()) {
            player.m_36176_(stack, false);
        }
    }
}
