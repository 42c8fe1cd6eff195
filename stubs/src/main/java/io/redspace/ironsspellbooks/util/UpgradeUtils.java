// Stand-in for ISS's UpgradeUtils: the slot an upgraded item's bonuses work in.
package io.redspace.ironsspellbooks.util;

import io.redspace.ironsspellbooks.item.SpellBook;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class UpgradeUtils {
    public static String getRelevantEquipmentSlot(ItemStack stack) {
        return stack.m_41720_() instanceof SpellBook ? "spellbook" : EquipmentSlot.MAINHAND.m_20751_();
    }
}
