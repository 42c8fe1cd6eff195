// Stand-in for ISS's UpgradeOrbItem: an orb naming the upgrade orb type it applies; ISS's tooltip shows that upgrade under a header.
package io.redspace.ironsspellbooks.item;

import io.redspace.ironsspellbooks.item.armor.UpgradeOrbType;
import io.redspace.ironsspellbooks.registries.UpgradeOrbTypeRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

public class UpgradeOrbItem extends Item {
    private final ResourceKey<UpgradeOrbType> upgradeType;

    public UpgradeOrbItem(Item.Properties properties, ResourceKey<UpgradeOrbType> upgradeType) {
        super(properties);
        this.upgradeType = upgradeType;
    }

    public ResourceKey<UpgradeOrbType> getUpgradeOrbType() {
        return upgradeType;
    }

    public static void addUpgradeTooltip(ItemTooltipEvent event) {
        UpgradeOrbTypeData data = UpgradeOrbTypeData.get(event.getItemStack());
        if (data == null) return;
        MappedRegistry.byKey(UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY).m_203636_(data.type()).ifPresent(type -> {
            event.getToolTip().add(Component.m_237119_());
            event.getToolTip().add(Component.m_237115_("tooltip.irons_spellbooks.upgrade_tooltip"));
            event.getToolTip().add(Component.m_237113_("+" + type.m_203334_().amount() + " ").m_7220_(Component.m_237115_(type.m_203334_().attribute().m_203334_().m_22087_())));
        });
    }
}
