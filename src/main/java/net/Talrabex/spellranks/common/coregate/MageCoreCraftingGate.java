/*
 * Stops a player from crafting a Mage Core for a path they have not unlocked, as judged by
 * FTBPathProgress.canCraftFor. preempt looks up the result stack in MageCoreIndex. When the craft
 * is denied, it empties the grid and the result, hands the inputs back through
 * RefundUtil.giveOrDrop and shows a red message that names the path.
 */
package net.Talrabex.spellranks.common.coregate;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.Talrabex.spellranks.common.model.PathTexts;
import net.Talrabex.spellranks.common.model.PathType;
import net.Talrabex.spellranks.common.scrollforge.MageCoreIndex;
import net.Talrabex.spellranks.common.util.RefundUtil;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;

public final class MageCoreCraftingGate {
    private MageCoreCraftingGate(){}

    // return true if we handled and denied; false otherwise
    public static boolean preempt(ServerPlayer sp, CraftingMenu menu, ItemStack resultStack) {
        // Missing arguments, or a result for which m_41619_ is true, are left alone and reported
        // as not handled.
        if (sp == null || menu == null || resultStack == null || resultStack.m_41619_()) return false;

        // 1) Only care about Mage Cores
        Optional<MageCoreIndex.MageCoreInfo> info = MageCoreIndex.of(resultStack);
        if (info.isEmpty()) return false;

        PathType path = info.get().path();
        boolean allowed = FTBPathProgress.canCraftFor(sp, path);
        // Returning false when the craft is allowed lets the caller carry on with normal crafting.
        if (allowed) return false;

        // 2) Pull back all grid inputs (slots 1..9; 0 is result)
        List<ItemStack> toReturn = new ArrayList<>(9);
        // Inputs are gathered into toReturn before their slots are overwritten, so the refund step
        // still has them to hand back.
        for (int i = 1; i <= 9; i++) {
            ItemStack in = menu.m_38853_(i).m_7993_();
            if (in != null && !in.m_41619_()) {
                toReturn.add(in.m_41777_());
                menu.m_38853_(i).m_5852_(ItemStack.f_41583_); // clear crafting grid
            }
        }

        // 3) Clear result, refund inputs & broadcast changes
        menu.m_38853_(0).m_5852_(ItemStack.f_41583_);
        // Slot 0 is overwritten before this loop, so the result no longer sits in the result slot
        // once the inputs go back to the player.
        for (ItemStack s : toReturn) RefundUtil.giveOrDrop(sp, s);
        menu.m_38946_();

        // Action bar message
        sp.m_5661_(
                Component.m_237113_("You are not of the ")
                .m_7220_(Component.m_237113_(PathTexts.displayName(path)).m_130940_(ChatFormatting.GOLD))
                .m_7220_(Component.m_237113_(" Path and thus, cannot craft its Mage Cores."))
                .m_130940_(ChatFormatting.RED),
                true
        );

        return true;
    }
}
