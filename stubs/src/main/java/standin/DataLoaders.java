// The stand-in host's data loading: what Minecraft and Forge read from data packs (here: the class path) at server start.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.io.IOException;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.registries.ForgeRegistries;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DataLoaders {
    private static final Logger LOGGER = LoggerFactory.getLogger("DataLoaders");

    private DataLoaders() {}

    /** Every class-path file under data/<namespace>/<folder>/ ending in .json, by id (namespace:path without .json). */
    public static Map<ResourceLocation, JsonObject> readJson(String folder) {
        Map<ResourceLocation, JsonObject> out = new TreeMap<>();
        try {
            // The stand-in mods' data first: a mod's file under another mod's id replaces that mod's file (the mods that need them load later).
            String host = DataLoaders.class.getProtectionDomain().getCodeSource().getLocation().toString();
            List<URL> roots = Collections.list(DataLoaders.class.getClassLoader().getResources("data"));
            roots.sort(Comparator.comparing(url -> !url.toString().contains(host)));
            for (URL url : roots) {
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
                                        // A malformed file throws and stops the whole load; the
                                        // game logs such a file and skips it.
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

    /** Forge's global loot modifiers: the ids data/forge/loot_modifiers/global_loot_modifiers.json lists, each decoded by the codec its "type" names. */
    public static void loadLootModifiers(List<IGlobalLootModifier> into) {
        Map<ResourceLocation, JsonObject> files = readJson("loot_modifiers");
        // Forge merges this list from every pack unless one sets "replace"; here a single file
        // wins and "replace" is not read.
        JsonObject list = files.get(new ResourceLocation("forge", "global_loot_modifiers"));
        if (list == null) return;
        for (JsonElement entry : list.getAsJsonArray("entries")) {
            ResourceLocation id = new ResourceLocation(entry.getAsString());
            JsonObject json = files.get(id);
            Codec<? extends IGlobalLootModifier> codec = json == null ? null : ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.getValue(new ResourceLocation(json.get("type").getAsString()));
            if (codec == null) {
                LOGGER.error("Couldn't parse loot modifier {}: {}", id, json == null ? "no such file" : "unknown type " + json.get("type"));
                continue;
            }
            DataResult<? extends IGlobalLootModifier> result = codec.parse(json);
            result.result().ifPresentOrElse(into::add, () -> LOGGER.error("Couldn't parse loot modifier {}: {}", id, result.error().get().message()));
        }
    }

    /** The recipe types the game knows: vanilla's that the shipped recipes use (the stand-in mods add none). */
    private static final Set<String> RECIPE_TYPES = Set.of("minecraft:crafting_shaped", "minecraft:crafting_shapeless", "minecraft:smelting");

    /**
     * data/<ns>/recipes/*.json: as Forge's RecipeManager, a recipe is kept only when its "conditions" pass, a forge:conditional one
     * is the "recipe" of its first entry whose conditions pass, and one of a type the game doesn't know is refused.
     */
    public static void loadRecipes(Map<ResourceLocation, JsonObject> into) {
        readJson("recipes").forEach((id, json) -> {
            JsonObject recipe = recipeWhoseConditionsPass(json);
            String type = recipe == null ? null : recipe.get("type").getAsString();
            if (recipe == null) LOGGER.debug("Skipping loading recipe {} as its conditions were not met", id);
            else if (!RECIPE_TYPES.contains(type)) LOGGER.error("Parsing error loading recipe {}: Invalid or unsupported recipe type '{}'", id, type);
            else into.put(id, recipe);
        });
    }

    /** The recipe itself, or for forge:conditional the "recipe" of its first entry whose conditions pass; null when none does. */
    private static JsonObject recipeWhoseConditionsPass(JsonObject json) {
        if (!CraftingHelper.processConditions(json, "conditions", ICondition.IContext.EMPTY)) return null;
        if (!json.get("type").getAsString().equals("forge:conditional")) return json;
        for (JsonElement entry : json.getAsJsonArray("recipes")) {
            if (CraftingHelper.processConditions(entry.getAsJsonObject(), "conditions", ICondition.IContext.EMPTY)) return entry.getAsJsonObject().getAsJsonObject("recipe");
        }
        return null;
    }

    /** data/<ns>/damage_type/*.json: the data-driven damage types. */
    public static void loadDamageTypes(MappedRegistry<DamageType> registry) {
        readJson("damage_type").forEach((id, json) -> {
            // Only message_id and exhaustion are read, and an id already present keeps its entry;
            // the game reads every field and lets the data pack decide.
            if (!registry.m_7804_(id)) registry.register(id, new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat()));
        });
    }
}
