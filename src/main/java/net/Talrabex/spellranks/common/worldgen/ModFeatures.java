/*
 * Registers one world-generation feature under the "spellranks" namespace through a Forge deferred
 * register, which holds the entry until register(bus) attaches it to a mod event bus. The feature
 * therefore exists only if that call runs while mod events are being set up.
 */
package net.Talrabex.spellranks.common.worldgen;

import net.Talrabex.spellranks.common.worldgen.feature.AmethystGeodeWithCrabMarkerFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.GeodeConfiguration;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModFeatures {
    public static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(ForgeRegistries.FEATURES, "spellranks");

    /**
     * The supplier is lazy, so the feature object is only created when the registry fires.
     */
    public static final RegistryObject<Feature<GeodeConfiguration>> AMETHYST_GEODE_WITH_CRAB_MARKER =
            FEATURES.register("amethyst_geode_with_crab_marker",
                    () -> new AmethystGeodeWithCrabMarkerFeature(GeodeConfiguration.f_160812_));

    public static void register(IEventBus bus) {
        FEATURES.register(bus);
    }
}
