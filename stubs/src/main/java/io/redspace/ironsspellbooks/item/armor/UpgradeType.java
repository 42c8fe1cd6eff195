// Stand-in for ISS's UpgradeType: an upgrade's id and the attribute it raises.
package io.redspace.ironsspellbooks.item.armor;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;

public interface UpgradeType {
    ResourceLocation getId();

    Holder<Attribute> getAttribute();
}
