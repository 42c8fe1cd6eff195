// Stand-in for Forge's ForgeRegistries: Forge's view of the game registries, and Forge's own.
package net.minecraftforge.registries;

import com.mojang.serialization.Codec;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.fluids.FluidType;

public class ForgeRegistries {
    /**
     * The field is the vanilla registry object itself, which the stub's MappedRegistry must
     * implement IForgeRegistry for; in Forge it is a separate ForgeRegistry kept in step with
     * vanilla's.
     */
    public static final IForgeRegistry<Item> ITEMS = BuiltInRegistries.f_257033_;
    public static final IForgeRegistry<Block> BLOCKS = BuiltInRegistries.f_256975_;
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = BuiltInRegistries.f_256780_;
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = BuiltInRegistries.f_256974_;
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = BuiltInRegistries.f_256894_;
    public static final IForgeRegistry<Attribute> ATTRIBUTES = BuiltInRegistries.f_256951_;
    public static final IForgeRegistry<Fluid> FLUIDS = BuiltInRegistries.f_257020_;
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = BuiltInRegistries.f_257049_;
    public static final IForgeRegistry<Feature<?>> FEATURES = BuiltInRegistries.f_256810_;
    /**
     * Forge exposes this registry, and the loot modifier serializers below, as a Supplier whose
     * registry exists only after its NewRegistryEvent; here it is a plain registry built when the
     * class initialises.
     */
    public static final IForgeRegistry<FluidType> FLUID_TYPES = new MappedRegistry<>(Keys.FLUID_TYPES);
    public static final IForgeRegistry<Codec<? extends IGlobalLootModifier>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
            new MappedRegistry<>(Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS);

    public static class Keys {
        public static final ResourceKey<Registry<FluidType>> FLUID_TYPES =
                ResourceKey.m_135788_(new ResourceLocation("forge", "fluid_type"));
        public static final ResourceKey<Registry<Codec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
                ResourceKey.m_135788_(new ResourceLocation("forge", "global_loot_modifier_serializers"));
    }
}
