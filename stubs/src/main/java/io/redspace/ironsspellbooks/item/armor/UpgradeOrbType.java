// Stand-in for ISS's UpgradeOrbType: what one upgrade with an orb adds (attribute, amount, operation); a data-driven registry entry.
package io.redspace.ironsspellbooks.item.armor;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record UpgradeOrbType(Holder<Attribute> attribute, double amount, AttributeModifier.Operation operation) {
}
