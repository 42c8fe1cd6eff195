// Stand-in for Minecraft's Language: the en_us table read once from every assets/<namespace>/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public class Language {
    private static Language instance;
    private final Map<String, String> table;

    private Language(Map<String, String> table) { this.table = table; }

    /**
     * Builds the table lazily on the first call from the class path, unlike Minecraft, where the
     * table is loaded at class setup and replaced through the game's language loading.
     */
    public static synchronized Language m_128107_() {
        if (instance == null) instance = new Language(load());
        return instance;
    }

    public String m_6834_(String key) { return table.getOrDefault(key, key); }

    /** A selected resource pack's assets/<namespace>/lang/en_us.json files override the table. */
    public void addPack(Path packRoot) {
        try (Stream<Path> files = Files.walk(packRoot)) {
            for (Path f : files.filter(p -> p.toString().replace('\\', '/').endsWith("/lang/en_us.json")).toList()) {
                try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) table.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read the pack " + packRoot, e);
        }
    }

    private static Map<String, String> load() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = Language.class.getClassLoader();
        Map<String, String> table = new HashMap<>();
        try {
            List<Path> roots = new ArrayList<>();
            for (URL url : Collections.list(cl.getResources("assets"))) {
                String s = url.toString();
                if (s.startsWith("jar:file:")) roots.add(Path.of(URI.create(s.substring(4, s.indexOf("!/")))));
                else if (s.startsWith("file:")) roots.add(Path.of(url.toURI()).getParent());
            }
            for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator))
                if (!entry.isEmpty()) roots.add(Path.of(entry));
            Set<String> namespaces = new TreeSet<>();
            for (Path root : roots) findNamespaces(root, namespaces);
            for (String ns : namespaces) {
                for (URL url : Collections.list(cl.getResources("assets/" + ns + "/lang/en_us.json"))) {
                    try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet())
                            if (e.getValue().isJsonPrimitive()) table.putIfAbsent(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not read the language files", e);
        }
        return table;
    }

    private static void findNamespaces(Path root, Set<String> out) throws IOException {
        Path assets = root.resolve("assets");
        if (Files.isDirectory(assets)) {
            try (Stream<Path> s = Files.list(assets)) {
                s.filter(Files::isDirectory).forEach(p -> out.add(p.getFileName().toString()));
            }
        } else if (Files.isRegularFile(root) && root.toString().endsWith(".jar")) {
            try (JarFile jar = new JarFile(root.toFile())) {
                jar.stream().map(JarEntry::getName)
                        .filter(n -> n.startsWith("assets/") && n.endsWith("/lang/en_us.json"))
                        .forEach(n -> out.add(n.split("/")[1]));
            }
        }
    }
}
