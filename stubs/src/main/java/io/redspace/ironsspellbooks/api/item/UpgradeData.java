// Stand-in for ISS's UpgradeData: the upgrade orbs applied to a stack (count per orb type) and the slot they work in, kept in the stack's tag.
package io.redspace.ironsspellbooks.api.item;

import io.redspace.ironsspellbooks.item.armor.UpgradeOrbType;
import io.redspace.ironsspellbooks.registries.UpgradeOrbTypeRegistry;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class UpgradeData {
    private static final String TAG = "ISB_Upgrades";
    public static final UpgradeData NONE = new UpgradeData(Map.of(), "");

    private final Map<Holder<UpgradeOrbType>, Integer> upgrades;
    private final String upgradedSlot;

    private UpgradeData(Map<Holder<UpgradeOrbType>, Integer> upgrades, String upgradedSlot) {
        this.upgrades = upgrades;
        this.upgradedSlot = upgradedSlot;
    }

    /** The stack's upgrades, or NONE when it has none. */
    public static UpgradeData getUpgradeData(ItemStack stack) {
        CompoundTag tag = stack.m_41737_(TAG);
        if (tag == null) return NONE;
        Registry<UpgradeOrbType> registry = MappedRegistry.byKey(UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY);
        Map<Holder<UpgradeOrbType>, Integer> upgrades = new LinkedHashMap<>();
        for (Tag t : tag.m_128437_("upgrades", 10)) {
            CompoundTag u = (CompoundTag) t;
            ResourceKey<UpgradeOrbType> key = ResourceKey.m_135785_(UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY, new ResourceLocation(u.m_128461_("id")));
            registry.m_203636_(key).ifPresent(h -> upgrades.merge(h, u.m_128451_("count"), Integer::sum));
        }
        return new UpgradeData(upgrades, tag.m_128461_("slot"));
    }

    public Map<Holder<UpgradeOrbType>, Integer> upgrades() {
        return Collections.unmodifiableMap(upgrades);
    }

    public String getUpgradedSlot() {
        return upgradedSlot;
    }

    /** One more upgrade of the type, working in the slot; saved to the stack. */
    public UpgradeData addUpgrade(ItemStack stack, Holder<UpgradeOrbType> type, String slot) {
        Map<Holder<UpgradeOrbType>, Integer> next = new LinkedHashMap<>(upgrades);
        next.merge(type, 1, Integer::sum);
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("slot", slot);
        ListTag list = new ListTag();
        next.forEach((h, count) -> {
            CompoundTag u = new CompoundTag();
            u.m_128359_("id", h.m_203543_().orElseThrow().m_135782_().toString());
            u.m_128405_("count", count);
            list.add(u);
        });
        tag.m_128365_("upgrades", list);
        stack.m_41784_().m_128365_(TAG, tag);
        return new UpgradeData(next, slot);
    }
}
