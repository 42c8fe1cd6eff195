// Stand-in for Minecraft's TagKey: a named set of registry entries, read from data/<ns>/tags/<kind>/<path>.json on the class path.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import java.util.*;
import java.util.function.*;

public record TagKey<T>(ResourceKey<? extends Registry<T>> f_203867_, ResourceLocation f_203868_) {
    private static final Map<TagKey<?>, Set<ResourceLocation>> CACHE = new ConcurrentHashMap<>();

    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    public ResourceLocation f_203868_() {
        return f_203868_;
    }

    /** Whether the registry entry's id is in this tag (values, '#other' tag references, 'replace'). */
    public boolean contains(T value) {
        Registry<T> reg = MappedRegistry.byKey(f_203867_);
        ResourceLocation id = reg == null ? null : reg.m_7981_(value);
        return id != null && ids().contains(id);
    }

    public Set<ResourceLocation> ids() {
        Set<ResourceLocation> cached = CACHE.get(this);
        if (cached != null) return cached;
        Set<ResourceLocation> out = new LinkedHashSet<>();
        String kind = switch (f_203867_.m_135782_().m_135815_()) {
            case "item" -> "items";
            case "block" -> "blocks";
            case "entity_type" -> "entity_types";
            case "fluid" -> "fluids";
            default -> f_203867_.m_135782_().m_135815_();
        };
        String file = "data/" + f_203868_.m_135827_() + "/tags/" + kind + "/" + f_203868_.m_135815_() + ".json";
        try {
            // All class path copies of the file merge in class loader order; Minecraft reads tags
            // from data packs at reload.
            for (URL url : Collections.list(TagKey.class.getClassLoader().getResources(file))) {
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) out.clear();
                    for (JsonElement e : json.getAsJsonArray("values")) {
                        // Ids are not checked against the registry; Minecraft drops a tag that has
                        // a missing required entry.
                        String v = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                        if (v.startsWith("#")) out.addAll(new TagKey<>(f_203867_, new ResourceLocation(v.substring(1))).ids());
                        else out.add(new ResourceLocation(v));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Kept for the JVM's life; Minecraft's tags change on each reload.
        CACHE.put(this, out);
        return out;
    }
}
