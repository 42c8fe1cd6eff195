// Stand-in for Alex's Caves' main mod class: registers the abyssal altar, the deep one mage and the sea staff.
package com.github.alexmodguy.alexscaves;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Only the altar block, its block entity type, the deep one mage and the sea staff are registered;
 * Alex's Caves registers far more. The sea staff is a plain Item limited to stacks of one, not the
 * mod's own staff item class.
 */
@Mod("alexscaves")
public class AlexsCaves {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "alexscaves");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "alexscaves");
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "alexscaves");
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "alexscaves");

    public static final RegistryObject<Block> ABYSSAL_ALTAR = BLOCKS.register("abyssal_altar", AbyssalAltarBlock::new);
    public static final RegistryObject<BlockEntityType<AbyssalAltarBlockEntity>> ABYSSAL_ALTAR_BE = BLOCK_ENTITIES.register("abyssal_altar",
            () -> BlockEntityType.Builder.m_155273_(AbyssalAltarBlockEntity::new, ABYSSAL_ALTAR.get()).m_58966_(null));
    public static final RegistryObject<EntityType<DeepOneMageEntity>> DEEP_ONE_MAGE = ENTITIES.register("deep_one_mage", () -> new EntityType<>(DeepOneMageEntity::new));
    public static final RegistryObject<Item> SEA_STAFF = ITEMS.register("sea_staff", () -> new Item(new Item.Properties().m_41487_(1)));

    public AlexsCaves(FMLJavaModLoadingContext ctx) {
        IEventBus bus = ctx.getModEventBus();
        BLOCKS.register(bus);
        BLOCK_ENTITIES.register(bus);
        ENTITIES.register(bus);
        ITEMS.register(bus);
    }
}
