// Stand-in for Forge's RegistryObject: a reference to a registry entry, filled when registration runs.
package net.minecraftforge.registries;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import java.util.*;
import java.util.function.*;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ResourceLocation registryName;
    private T value;

    private RegistryObject(ResourceLocation name, ResourceLocation registryName) {
        this.name = name;
        this.registryName = registryName;
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, IForgeRegistry<T> registry) {
        return new RegistryObject<>(name, registry.getRegistryKey().m_135782_());
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, ResourceKey<? extends Registry<T>> key) {
        return new RegistryObject<>(name, key.m_135782_());
    }

    /** Looks the entry up again (after its registry's RegisterEvent). */
    @SuppressWarnings("unchecked")
    public void updateReference() {
        MappedRegistry<?> reg = MappedRegistry.ALL.get(registryName);
        if (reg != null && reg.m_7804_(name)) value = (T) reg.m_7745_(name);
    }

    @Override
    public T get() {
        if (value == null) updateReference();
        if (value == null) throw new NullPointerException("Registry Object not present: " + name);
        return value;
    }

    public boolean isPresent() {
        if (value == null) updateReference();
        return value != null;
    }

    public ResourceLocation getId() {
        return name;
    }

    public Optional<Holder<T>> getHolder() {
        // Always empty in this stub, whereas Forge hands back the entry's holder once its registry
        // holds the entry.
        return Optional.empty();
    }
}
