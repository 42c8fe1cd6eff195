/*
 * Holds the mod's deferred block register and its single marker block entry.
 */
package net.Talrabex.spellranks.common.block;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "spellranks");

    /**
     * The RegistryObject resolves only after registration, so call get() only once registries are
     * populated.
     */
    public static final RegistryObject<Block> AMETHYST_GEODE_CRAB_MARKER =
        BLOCKS.register("amethyst_geode_crab_marker", AmethystGeodeCrabMarkerBlock::new);

    /**
     * Needs the mod event bus during mod construction, just like the attribute register.
     */
    public static void register(IEventBus bus) { BLOCKS.register(bus); }
}
