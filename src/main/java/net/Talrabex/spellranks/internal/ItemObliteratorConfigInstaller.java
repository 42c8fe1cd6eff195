/*
 * Copies an embedded Item Obliterator json5 config into the game config directory. If no file
 * exists, the embedded bytes are written. If a file exists and overwriting is allowed, it is
 * replaced only when its blacklisted_items array still contains examplemod:example_item; a copy is
 * saved as a .bak_original sibling first. Two system properties can turn off the install or the
 * overwrite. installEarly can be called more than once, and every call repeats the same decisions
 * from scratch.
 */
package net.Talrabex.spellranks.internal;

import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;

import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

public final class ItemObliteratorConfigInstaller {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String EMBEDDED_RESOURCE = "/assets/spellranks/embedded-configs/item_obliterator.json5";
    private static final String TARGET_FILE_NAME = "item_obliterator.json5";
    private static final String PROP_INSTALL   = "spellranks.installIOConfig";
    private static final String PROP_OVERWRITE = "spellranks.overwriteIOConfig";

    private ItemObliteratorConfigInstaller() {}

    public static void installEarly() {
        // Only the literal "false", in any case, turns a feature off; an absent property or any
        // other value leaves it on.
        boolean allowInstall   = !"false".equalsIgnoreCase(System.getProperty(PROP_INSTALL,   "true"));
        boolean allowOverwrite = !"false".equalsIgnoreCase(System.getProperty(PROP_OVERWRITE, "true"));
        if (!allowInstall) {
            LOGGER.info("[Spellranks] Skipping Item Obliterator config install due to -D{}=false", PROP_INSTALL);
            return;
        }

        Path configDir = FMLPaths.CONFIGDIR.get();
        Path target    = configDir.resolve(TARGET_FILE_NAME);

        try {
            byte[] embeddedBytes = readEmbedded();
            // A missing resource (null) and an empty resource are treated alike, and nothing is
            // written.
            if (embeddedBytes == null || embeddedBytes.length == 0) {
                LOGGER.warn("[Spellranks] Embedded Item Obliterator config not found at {}. Skipping.", EMBEDDED_RESOURCE);
                return;
            }

            if (Files.notExists(configDir)) {
                Files.createDirectories(configDir);
            }

            if (Files.notExists(target)) {
                // CREATE_NEW fails if the file appears between the existence check and the write;
                // the resulting IOException is caught and logged below.
                Files.write(target, embeddedBytes, StandardOpenOption.CREATE_NEW);
                LOGGER.info("[Spellranks] Installed Item Obliterator config (no prior file found): {}", target);
                return;
            }

            if (!allowOverwrite) {
                LOGGER.info("[Spellranks] Overwrite disabled via -D{}=false; not touching {}", PROP_OVERWRITE, target);
                return;
            }

            boolean isOriginal = looksLikeOriginalTemplate(target);
            if (isOriginal) {
                Path backup = target.resolveSibling(TARGET_FILE_NAME + ".bak_original");
                // A failed backup is only logged; the overwrite below still goes ahead.
                try {
                    Files.copy(target, backup, StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException io) {
                    LOGGER.warn("[Spellranks] Could not create backup {} before overwriting: {}", backup, io.toString());
                }

                Files.write(target, embeddedBytes, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);
                LOGGER.info("[Spellranks] Replaced ORIGINAL Item Obliterator config with Spellranks embedded version. Backup at: {}", backup);
            } else {
                LOGGER.info("[Spellranks] Detected a user-modified Item Obliterator config; leaving it untouched: {}", target);
            }

        } catch (IOException e) {
            LOGGER.error("[Spellranks] Failed to install Item Obliterator config: {}", e.toString());
        }
    }

    public static void onCommonSetup() {
        installEarly();
    }

    /**
     * Reads the whole file and finds the blacklisted_items key outside // comments. It takes the
     * first '[' after the key and counts bracket depth to find the matching ']'. For example, in
     * ["examplemod:example_item", ["a"]] the depth goes 1, 2, 1, 0. It then checks that span for
     * the example id. A missing key or bracket, an unbalanced array, or a read error all return
     * false, so the file is kept.
     */
    private static boolean looksLikeOriginalTemplate(Path file) {
        try (BufferedReader br = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            StringBuilder all = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) all.append(line).append('\n');

            String text = all.toString();
            String header = "\"blacklisted_items\"";
            int head = indexOfIgnoreJson5Comments(text, header);
            if (head < 0) return false;

            int arrayStart = text.indexOf('[', head);
            if (arrayStart < 0) return false;

            int depth = 0, i = arrayStart;
            for (; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == '[') depth++;
                else if (c == ']') {
                    depth--;
                    if (depth == 0) break;
                }
            }
            if (i >= text.length()) return false;

            String arrayText = text.substring(arrayStart, i + 1);
            return arrayText.contains("examplemod:example_item");
        } catch (IOException e) {
            LOGGER.warn("[Spellranks] Could not read {} to decide originality: {}", file, e.toString());
            return false;
        }
    }

    /**
     * Returns the offset in src of the token's first occurrence in the part of a line before "//",
     * or -1. Each line adds its length plus one to the offset, which is correct only for
     * single-character line breaks.
     */
    private static int indexOfIgnoreJson5Comments(String src, String token) {
        String[] lines = src.split("\\R");
        int offset = 0;
        for (String ln : lines) {
            String beforeComment = ln;
            int slashes = ln.indexOf("//");
            if (slashes >= 0) beforeComment = ln.substring(0, slashes);
            int pos = beforeComment.indexOf(token);
            if (pos >= 0) return offset + pos;
            offset += ln.length() + 1;
        }
        return -1;
    }

    /**
     * The leading slash resolves the path from the classpath root; a missing resource returns null
     * rather than throwing.
     */
    private static byte[] readEmbedded() throws IOException {
        try (InputStream in = ItemObliteratorConfigInstaller.class.getResourceAsStream(EMBEDDED_RESOURCE)) {
            if (in == null) return null;
            return in.readAllBytes();
        }
    }
}
