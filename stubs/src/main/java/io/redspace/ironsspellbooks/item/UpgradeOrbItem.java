// Stand-in for ISS's UpgradeOrbItem: an orb naming the upgrade orb type it applies.
package io.redspace.ironsspellbooks.item;

import io.redspace.ironsspellbooks.item.armor.UpgradeOrbType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

public class UpgradeOrbItem extends Item {
    private final ResourceKey<UpgradeOrbType> upgradeType;

    public UpgradeOrbItem(Item.Properties properties, ResourceKey<UpgradeOrbType> upgradeType) {
        super(properties);
        this.upgradeType = upgradeType;
    }

    public ResourceKey<UpgradeOrbType> getUpgradeOrbType() {
        return upgradeType;
    }
}
