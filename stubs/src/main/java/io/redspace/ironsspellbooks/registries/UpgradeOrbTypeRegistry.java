// Stand-in for ISS's UpgradeOrbTypeRegistry: the upgrade orb types, read from data/<ns>/irons_spellbooks/upgrade_orb_type/*.json.
package io.redspace.ironsspellbooks.registries;

import io.redspace.ironsspellbooks.item.armor.UpgradeOrbType;
import java.util.Locale;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import standin.DataLoaders;

public class UpgradeOrbTypeRegistry {
    public static final ResourceKey<Registry<UpgradeOrbType>> UPGRADE_ORB_REGISTRY_KEY = ResourceKey.m_135788_(new ResourceLocation("irons_spellbooks", "upgrade_orb_type"));
    private static final MappedRegistry<UpgradeOrbType> REGISTRY = new MappedRegistry<>(UPGRADE_ORB_REGISTRY_KEY);

    /** Server start: each file {"attribute": id, "amount": number, "operation": "addition"|"multiply_base"|"multiply_total"} becomes an entry. */
    public static void loadData() {
        DataLoaders.readJson("irons_spellbooks/upgrade_orb_type").forEach((id, json) -> {
            if (REGISTRY.m_7804_(id)) return;
            ResourceLocation attribute = new ResourceLocation(json.get("attribute").getAsString());
            REGISTRY.register(id, new UpgradeOrbType(
                    BuiltInRegistries.f_256951_.m_246971_(ResourceKey.m_135785_(Registries.f_256728_, attribute)),
                    json.get("amount").getAsDouble(),
                    AttributeModifier.Operation.valueOf(json.get("operation").getAsString().toUpperCase(Locale.ROOT))));
        });
    }
}
