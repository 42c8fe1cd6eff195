// Stand-in for ISS's ArcaneAnvilMenu: an item and a modifier in, a result out (ISS's own: an upgradable item upgraded by an orb), plus the player's inventory.
package io.redspace.ironsspellbooks.gui.arcane_anvil;

import io.redspace.ironsspellbooks.api.item.UpgradeData;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.item.UpgradeOrbTypeData;
import io.redspace.ironsspellbooks.registries.UpgradeOrbTypeRegistry;
import io.redspace.ironsspellbooks.util.UpgradeUtils;
import net.minecraft.core.MappedRegistry;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class ArcaneAnvilMenu extends AbstractContainerMenu {
    private final Container inputs = new SimpleContainer(2) {
        @Override
        public ItemStack m_7407_(int slot, int amount) {
            ItemStack taken = super.m_7407_(slot, amount);
            if (!taken.m_41619_()) m_6596_();
            return taken;
        }

        @Override
        public void m_6596_() {
            m_6199_(this);
        }
    };
    private final ResultContainer result = new ResultContainer();

    public ArcaneAnvilMenu(int containerId, Inventory inventory) {
        super(containerId);
        m_38897_(new Slot(inputs, 0, 0, 0));
        m_38897_(new Slot(inputs, 1, 0, 0));
        m_38897_(new Slot(result, 0, 0, 0) {
            @Override
            public ItemStack m_6201_(int amount) {
                ItemStack taken = super.m_6201_(amount);
                if (!taken.m_41619_()) {
                    inputs.m_7407_(0, 1);
                    inputs.m_7407_(1, 1);
                }
                return taken;
            }
        });
        addPlayerInventory(inventory);
    }

    @Override
    public void m_6199_(Container changed) {
        ItemStack base = inputs.m_8020_(0);
        UpgradeOrbTypeData orb = UpgradeOrbTypeData.get(inputs.m_8020_(1));
        ItemStack out = ItemStack.f_41583_;
        // Only orb upgrades here; ISS's anvil also imbues scrolls into items and merges two equal
        // scrolls into one a level higher.
        if (orb != null && Utils.canBeUpgraded(base)) {
            var type = MappedRegistry.byKey(UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY).m_203636_(orb.type());
            if (type.isPresent()) {
                out = base.m_41777_();
                out.m_41764_(1);
                UpgradeData.getUpgradeData(out).addUpgrade(out, type.get(), UpgradeUtils.getRelevantEquipmentSlot(out));
            }
        }
        result.m_6836_(0, out);
    }
}
