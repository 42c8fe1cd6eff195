/*
 * Each server-side player tick, checks whether an open arcane anvil holds a base item and an
 * upgrade orb whose pairing DomainRules.isUpgradeAllowed rejects. If it does, both stacks are
 * taken out of the anvil and given back to the player, and a red notice is shown. The two inputs
 * are found by scanning the menu's slots, not by fixed indices. The orb's type is then resolved
 * through the level's registry into a Holder before the rule check. Because the check runs every
 * tick, a rejected pair is bounced again as soon as it is put back.
 */
package net.Talrabex.spellranks.common.events;

import io.redspace.ironsspellbooks.gui.arcane_anvil.ArcaneAnvilMenu;
import io.redspace.ironsspellbooks.item.UpgradeOrbItem;
import io.redspace.ironsspellbooks.item.UpgradeOrbTypeData;
import io.redspace.ironsspellbooks.item.armor.UpgradeOrbType;
import io.redspace.ironsspellbooks.registries.UpgradeOrbTypeRegistry;

import java.util.ArrayList;
import java.util.List;

import net.Talrabex.spellranks.common.rules.DomainRules;
import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.ItemHandlerHelper;

@Mod.EventBusSubscriber(modid = "spellranks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DomainAnvilGuard {

    private static final Component MSG =
            Component.m_237115_("message.spellranks.domain_blocked")
                    .m_130940_(ChatFormatting.RED);

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase is handled, so the check runs once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        // Only a ServerPlayer passes this test, so items are moved on the server side only.
        if (!(event.player instanceof ServerPlayer player)) return;

        AbstractContainerMenu menu = player.f_36096_;
        if (!(menu instanceof ArcaneAnvilMenu)) return;

        // The first two slots that belong neither to the player inventory nor to the result are the inputs
        List<Slot> inputs = new ArrayList<>(2);
        // Slot order decides the roles: the first qualifying slot is the base and the second is
        // the orb. With fewer than two such slots the tick does nothing.
        for (Slot slot : menu.f_38839_) {
            if (slot.f_40218_ instanceof Inventory || slot.f_40218_ instanceof ResultContainer) continue;
            inputs.add(slot);
            if (inputs.size() == 2) break;
        }
        if (inputs.size() < 2) return;

        Slot baseSlot = inputs.get(0);
        Slot orbSlot  = inputs.get(1);

        ItemStack base = baseSlot.m_7993_();
        ItemStack orb  = orbSlot.m_7993_();
        if (base.m_41619_() || orb.m_41619_()) return;

        // Only an UpgradeOrbItem that carries UpgradeOrbTypeData is checked; any other item in the
        // second slot is left alone.
        if (!(orb.m_41720_() instanceof UpgradeOrbItem)) return;
        if (!UpgradeOrbTypeData.has(orb)) return;

        var regOpt = player.m_9236_().m_9598_()
                .m_6632_(UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY);
        // If the orb registry or the orb's type key can't be resolved, the pair stays in place
        // instead of being blocked.
        if (regOpt.isEmpty()) return;

        ResourceKey<UpgradeOrbType> key = UpgradeOrbTypeData.get(orb).type();
        var holderOpt = regOpt.get().m_203636_(key);
        if (holderOpt.isEmpty()) return;

        Holder<UpgradeOrbType> holder = holderOpt.get();

        if (DomainRules.isUpgradeAllowed(base, holder)) {
            return;
        }

        // Both slots are emptied before anything is handed back. Whatever they return goes to the
        // player through ItemHandlerHelper, which drops into the world what the inventory can't
        // hold.
        ItemStack baseReturned = baseSlot.m_6201_(base.m_41613_());
        ItemStack orbReturned  = orbSlot.m_6201_(orb.m_41613_());
        if (!baseReturned.m_41619_()) ItemHandlerHelper.giveItemToPlayer(player, baseReturned);
        if (!orbReturned.m_41619_())  ItemHandlerHelper.giveItemToPlayer(player, orbReturned);

        menu.m_38946_();
        player.m_5661_(MSG, true);
    }
}
