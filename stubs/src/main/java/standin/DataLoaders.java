// The stand-in host's data loading: what Minecraft and Forge read from data packs (here: the class path) at server start.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DataLoaders {
    private DataLoaders() {}

    /** Every class-path file under data/<namespace>/<folder>/ ending in .json, by id (namespace:path without .json). */
    public static Map<ResourceLocation, JsonObject> readJson(String folder) {
        Map<ResourceLocation, JsonObject> out = new TreeMap<>();
        try {
            for (URL url : Collections.list(DataLoaders.class.getClassLoader().getResources("data"))) {
                visit(url, dataRoot -> {
                    try (Stream<Path> namespaces = Files.list(dataRoot)) {
                        for (Path ns : namespaces.toList()) {
                            Path dir = ns.resolve(folder);
                            if (!Files.isDirectory(dir)) continue;
                            try (Stream<Path> files = Files.walk(dir)) {
                                for (Path f : files.filter(p -> p.toString().endsWith(".json")).toList()) {
                                    String rel = dir.relativize(f).toString().replace('\\', '/');
                                    String nsName = ns.getFileName().toString().replace("/", "");
                                    try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                                        out.put(new ResourceLocation(nsName, rel.substring(0, rel.length() - 5)), JsonParser.parseReader(r).getAsJsonObject());
                                    }
                                }
                            }
                        }
                    }
                });
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    private interface PathVisitor {
        void visit(Path dataRoot) throws IOException;
    }

    private static void visit(URL url, PathVisitor visitor) throws IOException {
        if (url.getProtocol().equals("jar")) {
            String s = url.toString();
            Path jar = Paths.get(URI.create(s.substring(4, s.indexOf("!/"))));
            try (FileSystem fs = FileSystems.newFileSystem(jar)) {
                visitor.visit(fs.getPath("/data"));
            }
        } else {
            visitor.visit(Paths.get(URI.create(url.toString())));
        }
    }

    /** data/<ns>/damage_type/*.json: the data-driven damage types. */
    public static void loadDamageTypes(MappedRegistry<DamageType> registry) {
        readJson("damage_type").forEach((id, json) -> {
            if (!registry.m_7804_(id)) registry.register(id, new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat()));
        });
    }
}
