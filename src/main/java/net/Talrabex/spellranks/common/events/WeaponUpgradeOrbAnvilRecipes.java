package net.Talrabex.spellranks.common.events;

import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.gui.arcane_anvil.ArcaneAnvilMenu;

import net.Talrabex.spellranks.common.util.EchoCurioChecks;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Fills the Arcane Anvil's output for an upgrade orb plus a weapon that the anvil's own orb logic
 * rejects. It is checked at the end of every server player tick.
 */
@Mod.EventBusSubscriber(modid = "spellranks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class WeaponUpgradeOrbAnvilRecipes {
    public static void register() {
        MinecraftForge.EVENT_BUS.register(WeaponUpgradeOrbAnvilRecipes.class);
    }
    @SubscribeEvent
    @SuppressWarnings({"unchecked","rawtypes"})
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // We need menu + both input slots and the output slot to compute a result.
        if (event.phase != TickEvent.Phase.END) return;
        // Non-server players return here, so the result is only ever built on the server.
        if (!(event.player instanceof ServerPlayer player)) return;

        // Get our menu
        AbstractContainerMenu menu = player.f_36096_;
        if (!(menu instanceof ArcaneAnvilMenu)) return;

        Slot left, right, resultSlot;
        // Slots 0, 1 and 2 are taken as base, modifier and output. A menu with fewer slots returns
        // instead of throwing.
        try {
            left = menu.m_38853_(0);   // base
            right = menu.m_38853_(1);  // modifier
            resultSlot = menu.m_38853_(2); // output
        } catch (IndexOutOfBoundsException e) {
            return; // not the Arcane Anvil (or variant) we expect
        }

        // Only fill in a result if the anvil hasn't produced one itself
        if (resultSlot.m_6657_()) return;

        ItemStack base = left.m_7993_();
        ItemStack addition = right.m_7993_();
        if (base.m_41619_() || addition.m_41619_()) return;

        // 1) The support item must be an UpgradeOrb with data
        if (!io.redspace.ironsspellbooks.item.UpgradeOrbTypeData.has(addition)) return;
        // Echo curios are excluded even if they would pass the weapon test below.
        if (EchoCurioChecks.isEchoCurio(base)) return;

        // 2) The base must be a weapon-like target (sword, spell container or imbuable item)
        boolean isWeapon = base.m_41720_() instanceof SwordItem
                || ISpellContainer.isSpellContainer(base)
                || Utils.canImbue(base);

        if (!isWeapon) return;

        // 3) The base must NOT be upgradable via orbs by default logic
        if (Utils.canBeUpgraded(base)) return;

        // If all conditions are met, handle as a custom recipe
        ItemStack custom = base.m_41777_();
        // The copy is cut to one item, so a stacked base still yields a single result.
        custom.m_41764_(1);
        String slot = io.redspace.ironsspellbooks.util.UpgradeUtils.getRelevantEquipmentSlot(custom);

        // Read the orb type
        io.redspace.ironsspellbooks.item.UpgradeOrbTypeData orbData = io.redspace.ironsspellbooks.item.UpgradeOrbTypeData.get(addition);

        // Resolve the Holder<UpgradeOrbType> from the dynamic/static registry
        java.util.Optional<net.minecraft.core.Registry<io.redspace.ironsspellbooks.item.armor.UpgradeOrbType>> maybeReg =
                player.m_9236_().m_9598_().m_6632_(io.redspace.ironsspellbooks.registries.UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY);
        // With no orb-type registry in this level there is nothing to resolve, so no result is
        // offered.
        if (maybeReg.isEmpty()) return;

        net.minecraft.core.Holder<io.redspace.ironsspellbooks.item.armor.UpgradeOrbType> typeHolder =
                maybeReg.get().m_203636_(orbData.type()).orElse(null);
        // An orb whose type is not in the registry gives no result.
        if (typeHolder == null) return;

        // Apply the upgrade to our simulated custom result
        io.redspace.ironsspellbooks.api.item.UpgradeData data =
                io.redspace.ironsspellbooks.api.item.UpgradeData.getUpgradeData(custom);
        // Only the copy is upgraded; the stack in the base slot is left as it was.
        data.addUpgrade(custom, typeHolder, slot);

        // Rechecked right before writing, so an existing output is never replaced.
        if (!resultSlot.m_6657_()) {
            resultSlot.m_5852_(custom);
            menu.m_38946_();
        }
    }
}
