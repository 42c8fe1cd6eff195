/*
 * Registers block entity types under the "spellranks" namespace through a DeferredRegister.
 * Nothing is created until register hands the register to an event bus.
 */
package net.Talrabex.spellranks.common.blockentity;

import net.Talrabex.spellranks.common.block.ModBlocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
        DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "spellranks");

    /**
     * The supplier runs at registration time, so ModBlocks.AMETHYST_GEODE_CRAB_MARKER must already
     * be registered by then; AmethystGeodeCrabMarkerBlockEntity's constructor reads this entry
     * with get().
     */
    public static final RegistryObject<BlockEntityType<AmethystGeodeCrabMarkerBlockEntity>> AMETHYST_GEODE_CRAB_MARKER_BE =
        BLOCK_ENTITY_TYPES.register("amethyst_geode_crab_marker", () ->
            BlockEntityType.Builder.m_155273_(AmethystGeodeCrabMarkerBlockEntity::new, ModBlocks.AMETHYST_GEODE_CRAB_MARKER.get())
                .m_58966_(null)
        );

    public static void register(IEventBus bus) {
        BLOCK_ENTITY_TYPES.register(bus);
    }
}
