// Stand-in for ISS's UpgradeOrbTypeData: the upgrade orb type a stack (an upgrade orb) carries.
package io.redspace.ironsspellbooks.item;

import io.redspace.ironsspellbooks.item.armor.UpgradeOrbType;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;

public record UpgradeOrbTypeData(ResourceKey<UpgradeOrbType> type) {
    public static boolean has(ItemStack stack) {
        return stack.m_41720_() instanceof UpgradeOrbItem;
    }

    @Nullable
    public static UpgradeOrbTypeData get(ItemStack stack) {
        return stack.m_41720_() instanceof UpgradeOrbItem orb ? new UpgradeOrbTypeData(orb.getUpgradeOrbType()) : null;
    }
}
