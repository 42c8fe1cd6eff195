/*
 * Once per server tick, at the end phase, each player's open crafting menu is checked. If its
 * result slot holds a stack that MageCoreIndex recognizes, the player, menu and stack are handed
 * to MageCoreCraftingGate.preempt.
 */
package net.Talrabex.spellranks.common.events;

import net.Talrabex.spellranks.common.coregate.MageCoreCraftingGate;
import net.Talrabex.spellranks.common.scrollforge.MageCoreIndex;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CraftingTableWatcher {
    private CraftingTableWatcher() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        if (e.side.isClient()) return;
        if (e.phase != TickEvent.Phase.END) return;
        if (!(e.player instanceof ServerPlayer sp)) return;

        AbstractContainerMenu menu = sp.f_36096_;
        if (!(menu instanceof CraftingMenu crafting)) return;

        ItemStack out = crafting.m_38853_(0).m_7993_(); // result slot
        // A null or empty result slot has nothing to gate.
        if (out == null || out.m_41619_()) return;

        // Only stacks for which MageCoreIndex.of returns a present value are passed on; any other
        // crafted output is left alone.
        if (MageCoreIndex.of(out).isPresent()) {
            // we are before results sync, so stop it here
            MageCoreCraftingGate.preempt(sp, crafting, out);
        }
    }
}
