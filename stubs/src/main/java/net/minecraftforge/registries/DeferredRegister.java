// Stand-in for Forge's DeferredRegister: a mod's entries for one registry, added when that registry's RegisterEvent fires.
package net.minecraftforge.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import java.util.*;
import java.util.function.*;

/**
 * Unlike Forge's DeferredRegister, registering the same name twice does not throw here: the two
 * RegistryObjects are separate map keys, so both suppliers are kept and registered under one id.
 */
public class DeferredRegister<T> {
    private final ResourceLocation registryName;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(ResourceLocation registryName, String modid) {
        this.registryName = registryName;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> reg, String modid) {
        return new DeferredRegister<>(reg.getRegistryKey().m_135782_(), modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(key.m_135782_(), modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        ResourceLocation id = new ResourceLocation(modid, name);
        RegistryObject<I> ro = RegistryObject.create(id, ResourceKey.<T>m_135788_(registryName));
        entries.put((RegistryObject<T>) ro, sup);
        return ro;
    }

    public void register(IEventBus bus) {
        // Forge throws when one DeferredRegister is hooked to a second event bus; this stub adds
        // another listener each time, so its entries would be registered once per bus.
        bus.addListener(this::addEntries);
    }

    @SuppressWarnings("unchecked")
    private void addEntries(RegisterEvent event) {
        if (!event.getRegistryKey().m_135782_().equals(registryName)) return;
        MappedRegistry<T> reg = (MappedRegistry<T>) event.getRegistry();
        entries.forEach((ro, sup) -> {
            reg.register(ro.getId(), sup.get());
            ro.updateReference();
        });
    }

    public Collection<RegistryObject<T>> getEntries() {
        return Collections.unmodifiableSet(entries.keySet());
    }
}
