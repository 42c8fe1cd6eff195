/*
 * Registers the loot modifier serializer codec under the spellranks namespace as path_based_loot,
 * so a global loot modifier JSON of that type is decoded by PathBasedLootModifier.CODEC. The entry
 * exists only after register attaches the deferred register to the given event bus.
 */
package net.Talrabex.spellranks.common.loot;

import com.mojang.serialization.Codec;

import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModLootModifiers {
    private ModLootModifiers() {}

    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> LOOT_MODIFIERS =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "spellranks");

    public static final RegistryObject<Codec<PathBasedLootModifier>> PATH_BASED_LOOT =
            LOOT_MODIFIERS.register("path_based_loot", () -> PathBasedLootModifier.CODEC);

    public static void register(IEventBus bus) {
        LOOT_MODIFIERS.register(bus);
    }
}
