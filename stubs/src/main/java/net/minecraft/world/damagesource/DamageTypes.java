// Stand-in for Minecraft's DamageTypes: the keys of the vanilla damage types, and their built-in entries.
package net.minecraft.world.damagesource;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import java.util.*;
import java.util.function.*;

public interface DamageTypes {
    ResourceKey<DamageType> f_268433_ = key("generic");
    ResourceKey<DamageType> f_268566_ = key("mob_attack");
    ResourceKey<DamageType> f_268464_ = key("player_attack");
    ResourceKey<DamageType> f_268565_ = key("explosion");
    ResourceKey<DamageType> f_268724_ = key("fell_out_of_world");
    ResourceKey<DamageType> f_268515_ = key("magic");

    private static ResourceKey<DamageType> key(String id) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(id));
    }

    static void bootstrap(MappedRegistry<DamageType> registry) {
        for (ResourceKey<DamageType> k : List.of(f_268433_, f_268566_, f_268464_, f_268565_, f_268724_, f_268515_)) {
            String path = k.m_135782_().m_135815_();
            // Every type gets its key path as message id and 0.1 exhaustion; Minecraft's differ,
            // e.g. 'mob' for mob_attack.
            registry.register(k.m_135782_(), new DamageType(path, 0.1F));
        }
    }
}
