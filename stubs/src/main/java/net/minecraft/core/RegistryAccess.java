// Stand-in for Minecraft's RegistryAccess: the built-in and data-driven registries of a server.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import java.util.*;
import java.util.function.*;

public class RegistryAccess {
    private final Map<ResourceLocation, Registry<?>> registries = new LinkedHashMap<>();

    public void add(Registry<?> registry) {
        registries.put(registry.m_123023_().m_135782_(), registry);
    }

    @SuppressWarnings("unchecked")
    public <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<?> r = registries.get(key.m_135782_());
        if (r == null) r = MappedRegistry.ALL.get(key.m_135782_());
        return Optional.ofNullable((Registry<E>) r);
    }

    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>m_6632_(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }
}
