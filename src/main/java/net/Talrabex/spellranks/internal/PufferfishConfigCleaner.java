/*
 * Deletes puffish_skills/config.json from the config directory, but only when it parses as a JSON
 * object whose show_warnings value is the boolean true. A missing file, a file with any other
 * content, or any read or delete error leaves things as they are, and nothing is reported.
 */
package net.Talrabex.spellranks.internal;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

public final class PufferfishConfigCleaner {

    private static final String PF_DIR = "puffish_skills";
    private static final String PF_WARNING_FILE = "config.json";
    private static final Gson GSON = new Gson();

    private PufferfishConfigCleaner() {}

    public static void deleteWarningFileIfPresent() {
        Path configDir = FMLPaths.CONFIGDIR.get();
        Path pfDir = configDir.resolve(PF_DIR);
        Path warningPath = pfDir.resolve(PF_WARNING_FILE);

        // Also returns when the path is a directory or another non-regular file.
        if (!Files.isRegularFile(warningPath)) {
            return;
        }

        try {
            if (isDefaultWarningFile(warningPath)) {
                Files.deleteIfExists(warningPath);
            }
        } catch (IOException ignored) {}
    }

    /**
     * Any exception while reading or parsing, such as malformed JSON, returns false, so a file
     * that cannot be read is never deleted.
     */
    private static boolean isDefaultWarningFile(Path jsonFile) {
        try (BufferedReader reader = Files.newBufferedReader(jsonFile, StandardCharsets.UTF_8)) {
            JsonElement el = JsonParser.parseReader(reader);
            if (!el.isJsonObject()) return false;
            JsonObject obj = el.getAsJsonObject();
            if (!obj.has("show_warnings") || !obj.get("show_warnings").isJsonPrimitive()) return false;
            if (!obj.get("show_warnings").getAsJsonPrimitive().isBoolean()) return false;
            // For example, {"show_warnings": true} is deleted, while false, the string "true" or a
            // missing key are kept.
            return obj.get("show_warnings").getAsBoolean();
        } catch (Exception e) {
            return false;
        }
    }
}
