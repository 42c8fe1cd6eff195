package net.Talrabex.spellranks.internal;

import com.mojang.logging.LogUtils;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.config.SpellConfigManager;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.NotDirectoryException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.Talrabex.spellranks.config.SpellranksConfig;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * Installs the built-in FTB Quests pack from the mod's classpath into {@code config/ftbquests/quests}.
 *
 * <h3>Responsibilities</h3>
 * <ul>
 *   <li>On every server start, check if the quest pack needs to be installed/updated.</li>
 *   <li>Clear existing quests and install fresh pack files from classpath resources.</li>
 *   <li>Write an install marker file to track what was last installed.</li>
 *   <li>Invoke the {@link QuestTaskAppender} and {@link QuestRewardAppender} to add spell tasks and rewards.</li>
 * </ul>
 *
 * <h3>Classpath sources</h3>
 * <ul>
 *   <li>If the classpath resource is a directory on disk, copy via {@link Paths}; if it's in a JAR, copy via JAR filesystem.</li>
 * </ul>
 *
 * <h3>Failure policy</h3>
 * <ul>
 *   <li>When the marker differs, the existing folder is backed up, <b>cleared</b> and reinstalled;
 *   on failure it is restored from the backup.</li>
 * </ul>
 */

@Mod.EventBusSubscriber(modid = "spellranks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class QuestPackInstaller {

    private QuestPackInstaller() {}

    private static final Logger LOGGER = LogUtils.getLogger();

    /** The classpath root where the quest pack lives (under src/main/resources). */
    private static final String CLASSPATH_ROOT = "assets/spellranks/ftbquests/quests";
    /** Marker file that records the exact quest set installed. */
    private static final String MARKER_NAME = ".spellranks_quests_installed.txt";
    /** Whether existing destination files are overwritten when copying the pack. */
    private static final boolean OVERWRITE_EXISTING = false;
    private static final String MODID_GEOMANCY_PLUS = "gtbcs_geomancy_plus";
    /** Spells whose school label is taken from the runtime school when Geomancy+ is loaded. */
    private static final Set<String> GEO_PLUS_SCHOOL_OVERRIDES = Set.of("irons_spellbooks:earthquake",
            "irons_spellbooks:stomp", "irons_spellbooks:touch_dig");

    /** Guard to ensure we run at most once per integrated server start. */
    private static final AtomicBoolean RAN_ONCE = new AtomicBoolean(false);

    /**
     * Server-start hook. Calls an idempotent installer each time a server/world starts.
     */
    @SubscribeEvent
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        // compareAndSet lets only the first start event through until onServerStopped resets the
        // flag, even if the event is posted twice.
        if (!RAN_ONCE.compareAndSet(false, true)) return;
        if (shouldDisableAutoInstaller()) {
            logDisableWarningOnce();
            return;
        }
        try {
            installIfNeeded();
        } catch (Throwable t) {
            LOGGER.error("Quest pack installation failed (server stage)", t);
        }
    }

    /** Reset the guard after the server stops so a new server/world start can install again. */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Reset so the next world opened in the same game session checks the marker again.
        RAN_ONCE.set(false);
    }

    /**
     * Copy quest pack files to disk if it's a fresh install.
     * Skips when both the quests folder and the marker already exist.
     */
    public static void installPackFilesIfMissing() {
        try {
            if (shouldDisableAutoInstaller()) {
                logDisableWarningOnce();
                return;
            }
            Path configDir = FMLPaths.CONFIGDIR.get();
            Path ftbDir = configDir.resolve("ftbquests");
            Path destRoot = ftbDir.resolve("quests");
            Path marker = ftbDir.resolve(MARKER_NAME);

            // This path never writes the marker. After it copies files, the next server start
            // finds no marker and runs the full backup, clear and install.
            if (Files.exists(destRoot) && Files.exists(marker)) return; // quick gate

            Files.createDirectories(destRoot);
            ClassLoader cl = QuestPackInstaller.class.getClassLoader();
            URL rootUrl = cl.getResource(CLASSPATH_ROOT);
            if (rootUrl == null) {
                LOGGER.warn("Quest pack root not found on classpath: {}", CLASSPATH_ROOT);
                return;
            }

            int filesCopied;
            try {
                filesCopied = copyFromUnionOrGeneric(rootUrl, CLASSPATH_ROOT, destRoot, OVERWRITE_EXISTING);
            } catch (Throwable t) {
                LOGGER.warn("Primary copy path failed for protocol {}; trying generic fallback: {}", rootUrl.getProtocol(), t.toString());
                filesCopied = copyFromUnionOrGeneric(rootUrl, CLASSPATH_ROOT, destRoot, OVERWRITE_EXISTING);
            }

            LOGGER.info("Bootstrapped quest pack ({} files copied) to {}", filesCopied, destRoot);
        } catch (Throwable t) {
            LOGGER.error("Quest pack bootstrap copy failed", t);
        }
    }

    /**
     * Installs the quest pack when the marker differs from the current state,
     * backing up the existing folder and restoring it if the install fails.
     */
    private static void installIfNeeded() throws Exception {
        if (shouldDisableAutoInstaller()) {
            logDisableWarningOnce();
            return;
        }
        // Check marker from previous install
        Path configDir = FMLPaths.CONFIGDIR.get();
        Path ftbDir = configDir.resolve("ftbquests");
        Path destRoot = ftbDir.resolve("quests");
        Path marker = ftbDir.resolve(MARKER_NAME);


        List<String> currentMarkerLines = buildCurrentMarkerLines();
        boolean needInstall = true;
        if (Files.exists(marker)) {
            try {
                // Lines are trimmed and blank lines dropped before comparing, so stray whitespace
                // or newlines do not force a reinstall. Order and all other characters must match
                // exactly.
                List<String> existingLines = Files.readAllLines(marker, StandardCharsets.UTF_8)
                        .stream().map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
                needInstall = !existingLines.equals(currentMarkerLines);
            } catch (IOException ignored) {
                // treat unreadable marker as missing
            }
        }
        // When the marker is unchanged, the existing quest files are left untouched.
        if (!needInstall) return;

        // Backup current quests (if any)
        Path backupDir = null;
        try {
            // Runs before clearing. It returns null when the folder is missing, empty or not a
            // directory, and then no rollback happens.
            backupDir = backupExistingQuestsFolder(ftbDir, destRoot);
        } catch (Throwable t) {
            LOGGER.warn("Failed to create quests backup; proceeding without backup. {}", t.toString());
        }

        // Clear existing quests folder to ensure fresh install
        try {
            // The marker sits in config/ftbquests beside the quests folder, so clearing does not
            // remove it.
            clearQuestsDirectory(destRoot);
            LOGGER.info("Cleared existing FTB Quests folder: {}", destRoot.toAbsolutePath());
        } catch (IOException e) {
            LOGGER.warn("Failed to clear quests folder {}; proceeding may leave stale files.", destRoot, e);
        }

        // Locate the classpath resource (can be file: in dev or jar: in production)
        ClassLoader cl = QuestPackInstaller.class.getClassLoader();
        URL rootUrl = cl.getResource(CLASSPATH_ROOT + "/");
        if (rootUrl == null) {
            LOGGER.warn("No bundled quests found at {}/", CLASSPATH_ROOT);
            if (backupDir != null) restoreQuestsFromBackup(destRoot, backupDir);
            return;
        }

        Files.createDirectories(destRoot.getParent()); // ensure config/ftbquests exists

        try {
            int filesCopied;
            try {
                filesCopied = copyFromUnionOrGeneric(rootUrl, CLASSPATH_ROOT, destRoot, OVERWRITE_EXISTING);
            } catch (Throwable t) {
                LOGGER.warn("Primary copy path failed for protocol '{}', attempting generic fallback: {}", rootUrl.getProtocol(), t.toString());
                filesCopied = copyFromUnionOrGeneric(rootUrl, CLASSPATH_ROOT, destRoot, OVERWRITE_EXISTING);
            }

            // A zero count also results when clearing failed and every bundled file was already
            // present, or when no copy path matched the URL. Either way it lands in the rollback
            // below.
            if (filesCopied <= 0) {
                throw new IOException("Quest pack copy produced 0 files (unexpected).");
            }

            // Write new marker and append tasks/rewards
            try {
                // Written only after at least one file was copied, so a failed copy leaves the old
                // or missing marker and the next start retries. The task and reward appenders run
                // after this write.
                Files.write(marker, currentMarkerLines, StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
            } catch (IOException e) {
                LOGGER.warn("Failed to write quests install marker {}", marker, e);
            }

            // Ensure spell tasks exist regardless of rewards
            try {
                // Errors from either appender are only logged and do not trigger the rollback, so
                // the copied pack and new marker stay.
                QuestTaskAppender.applyTasksFromMarker();
            } catch (Throwable t) {
                LOGGER.warn("Failed to append tasks to FTB Quests chapters", t);
            }

            // Rewards step is optional; on by default, but can be disabled via config
            if (isQuestRewardAppenderEnabled()) {
                try {
                    QuestRewardAppender.applyRewardsFromMarker();
                } catch (Throwable t) {
                    LOGGER.warn("Failed to append rewards to FTB Quests chapters", t);
                }
            } else {
                LOGGER.info("Quest reward appending is DISABLED by config (enableQuestRewardAppender=false)");
            }

            LOGGER.info("Installed FTB Quests pack: {} file(s) placed under {}", filesCopied, destRoot.toAbsolutePath());

        } catch (Throwable t) {
            // Rollback using backup if available
            if (backupDir != null) {
                try {
                    // Restoring clears the quests folder first, then copies the backup back.
                    restoreQuestsFromBackup(destRoot, backupDir);
                    LOGGER.warn("Restored quests folder from backup after install failure: {}", backupDir.toAbsolutePath());
                } catch (Throwable restoreErr) {
                    LOGGER.error("Failed to restore quests folder from backup {} after install failure", backupDir, restoreErr);
                }
            }
            // Propagates to onServerAboutToStart, which logs it and lets the server start.
            throw t; // rethrow after attempted restore
        }
    }

    /**
     * Build the current marker contents.
     *
     * Format:
     * - Line 1: "version: <modversion>"
     * - Line 2: "reward_config: on|off"
     * - Remaining lines: one per spell, sorted for stable comparison
     */
    private static List<String> buildCurrentMarkerLines() {
        // Lines 1-2: version and reward toggle
        List<String> out = new ArrayList<>();
        String version = getModVersionString();
        boolean rewardOn = isQuestRewardAppenderEnabled();
        out.add("version: " + version);
        out.add("reward_config: " + (rewardOn ? "on" : "off"));
        // Remaining: per-spell entries (sorted)
        out.addAll(getCurrentSpellLines());
        return out;
    }

    private static String getModVersionString() {
        try {
            // "unknown" is compared like any other version, so going from it to a real version
            // forces a reinstall.
            return ModList.get().getModContainerById("spellranks")
                    .map(c -> c.getModInfo().getVersion().toString())
                    .orElse("unknown");
        } catch (Throwable t) {
            return "unknown";
        }
    }

    private static boolean isQuestRewardAppenderEnabled() {
        try {
            // The same value feeds the marker line, so the fallback true also appears as
            // "reward_config: on".
            return SpellranksConfig.COMMON.enableQuestRewardAppender.get();
        } catch (Throwable t) {
            // If config isn't loaded yet, assume on (default behavior)
            return true;
        }
    }

    /** Build deterministic per-spell marker entries. */
    private static List<String> getCurrentSpellLines() {
        // Read once per marker build so all spells use the same source. Labels come from the raw
        // DefaultConfig before the spell config is loaded and from runtime values after, so one
        // spell can yield different lines in the two states.
        boolean configReady = isSpellConfigManagerReady();

        // Collect, label, and sort by spell id for stable output
        return SpellRegistry.REGISTRY.get().getValues().stream()
                .filter(spell -> isEnabledForMarker(spell, configReady))
                .filter(spell -> !isBlacklisted(spell))
                .map(spell -> formatSpellLine(spell, configReady))
                .sorted()
                .collect(Collectors.toList());
    }

    // ---------- Blacklist helper ----------

    /** Spells to exclude from the marker. Keys are compared case-insensitively. */
    private static boolean isBlacklisted(AbstractSpell spell) {
        String id = spell.getSpellId();
        if (id == null) return false;
        id = id.toLowerCase(Locale.ROOT).trim();
        // Blacklist entries are lowercase "namespace:path" ids, and the id is lowercased and
        // trimmed to match. A null id is never blacklisted.
        return SPELL_BLACKLIST.contains(id);
    }

    private static String formatSpellLine(AbstractSpell spell, boolean configReady) {
        String id = safeSpellId(spell);
        DefaultConfig raw = safeDefaultConfig(spell);

        // School and craftable label (skip dynamic lookups when config not ready)
        String school = getSchoolLabel(spell, configReady, raw);
        String craft = getCraftableLabel(spell, configReady, raw);

        // Compute rarity bands with their raw numbers
        int max = Math.max(1, safeMaxLevel(spell, configReady, raw));
        List<int[]> commonRanges = rarityRanges(spell, EnumSet.of(SpellRarity.COMMON),    max, configReady, raw);
        List<int[]> uncommonRanges = rarityRanges(spell, EnumSet.of(SpellRarity.UNCOMMON),  max, configReady, raw);
        List<int[]> rareRanges = rarityRanges(spell, EnumSet.of(SpellRarity.RARE),      max, configReady, raw);
        List<int[]> epicRanges = rarityRanges(spell, EnumSet.of(SpellRarity.EPIC),      max, configReady, raw);
        List<int[]> legendaryRanges = rarityRanges(spell, EnumSet.of(SpellRarity.LEGENDARY), max, configReady, raw);

        List<String> parts = new ArrayList<>(5);
        if (!commonRanges.isEmpty()) parts.add("C: " + formatRanges(commonRanges));
        if (!uncommonRanges.isEmpty()) parts.add("U: " + formatRanges(uncommonRanges));
        if (!rareRanges.isEmpty()) parts.add("R: " + formatRanges(rareRanges));
        if (!epicRanges.isEmpty()) parts.add("E: " + formatRanges(epicRanges));
        if (!legendaryRanges.isEmpty()) parts.add("L: " + formatRanges(legendaryRanges));

        String head = id + "    " + school + " " + craft;
        // Example: "<id>    <school> craftable C: 01->02 , U: 03->05 , L: 10". There are four
        // spaces after the id, and both bands and rarity groups are joined with " , ".
        return parts.isEmpty() ? head : head + " " + String.join(" , ", parts);
    }

    private static String getSchoolLabel(AbstractSpell spell, boolean configReady, DefaultConfig raw) {
        // Special-case for Geomancy+ spells
        try {
            String sid = safeSpellId(spell);
            // For the three listed spells with Geomancy+ loaded, the runtime school is used even
            // before the config is ready, with "geo" as the fallback.
            if (ModList.get().isLoaded(MODID_GEOMANCY_PLUS) && GEO_PLUS_SCHOOL_OVERRIDES.contains(sid)) {
                try {
                    SchoolType school = spell.getSchoolType();
                    if (school == null || school.getId() == null) return "geo";
                    return school.getId().m_135815_().toLowerCase(Locale.ROOT);
                } catch (Throwable e) {
                    return "geo";
                }
            }
        } catch (Throwable ignored) {}

        // Prefer raw default config when available
        try {
            if (raw != null && raw.schoolResource != null) {
                // For all other spells, the raw default school wins over the runtime school
                // whenever it is present.
                return raw.schoolResource.m_135815_().toLowerCase(Locale.ROOT);
            }
        } catch (Throwable ignored) {}

        // Fall back to runtime (only if config ready)
        try {
            if (!configReady) return "unknown_school";
            SchoolType school = spell.getSchoolType();
            if (school == null || school.getId() == null) return "unknown_school";
            return school.getId().m_135815_().toLowerCase(Locale.ROOT);
        } catch (Throwable e) {
            return "unknown_school";
        }
    }

    private static Object tryInvokeNoArg(Object target, String method) {
        try {
            Method m = target.getClass().getMethod(method);
            m.setAccessible(true);
            return m.invoke(target);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static String stringifySchool(Object schoolObj) {
        if (schoolObj == null) return null;
        if (schoolObj instanceof ResourceLocation loc) return loc.m_135815_();
        if (schoolObj instanceof Component comp) return comp.getString();

        Object idObj = tryInvokeNoArg(schoolObj,"getId");
        if (idObj instanceof String s) return s;
        if (idObj instanceof ResourceLocation loc) return loc.m_135815_();

        Object ser = tryInvokeNoArg(schoolObj,"getSerializedName");
        if (ser instanceof String s) return s;

        Object reg = tryInvokeNoArg(schoolObj,"getRegistryName");
        if (reg instanceof ResourceLocation loc) return loc.m_135815_();

        Object nm = tryInvokeNoArg(schoolObj,"getName");
        if (nm instanceof Component comp) return comp.getString();
        Object dnm = tryInvokeNoArg(schoolObj,"getDisplayName");
        if (dnm instanceof Component comp) return comp.getString();

        if (schoolObj instanceof Enum<?> e) return e.name();

        String ts = schoolObj.toString();
        return (ts == null || ts.isBlank()) ? null : ts;
    }

    private static String getCraftableLabel(AbstractSpell spell, boolean configReady, DefaultConfig raw) {
        // Prefer subclass override if present
        if (isAllowCraftingOverridden(spell)) {
            try { return spell.allowCrafting() ? "craftable" : "uncraftable"; }
            catch (Throwable ignored) {}
        }

        // Otherwise prefer runtime if config is ready
        try {
            if (configReady) return spell.allowCrafting() ? "craftable" : "uncraftable";
        } catch (Throwable ignored) {}

        // Fallback to raw default config
        try {
            if (raw == null) return "uncraftable";
            return raw.allowCrafting ? "craftable" : "uncraftable";
        } catch (Throwable e) {
            return "uncraftable";
        }
    }

    private static boolean isAllowCraftingOverridden(AbstractSpell spell) {
        try {
            Method m = spell.getClass().getMethod("allowCrafting");
            // getMethod finds only public methods. A declaring class other than AbstractSpell
            // means some subclass declares it.
            return m.getDeclaringClass() != AbstractSpell.class;
        } catch (Throwable ignored) { return false; }
    }

    /** Rarity bands: compute [start,end] level ranges matching any target rarities. */
    private static List<int[]> rarityRanges(AbstractSpell spell, Set<SpellRarity> targets, int maxLevel, boolean configReady, DefaultConfig raw) {
        List<int[]> res = new ArrayList<>();
        // start == -1 means no band is open. A band closes at the first level whose rarity is not
        // a target.
        int start = -1;
        for (int lvl = 1; lvl <= maxLevel; lvl++) {
            SpellRarity rar;
            try { rar = getRarityForMarker(spell, lvl, maxLevel, configReady, raw); }
            catch (Throwable t) { rar = null; }

            boolean inBand = (rar != null) && targets.contains(rar);
            if (inBand) {
                if (start == -1) start = lvl;
            } else if (start != -1) {
                res.add(new int[]{start, lvl - 1});
                start = -1;
            }
        }
        // Closes a band still open at the top level. Example: rarities C C U U U R R E E L for
        // levels 1..10 give COMMON [[1,2]], UNCOMMON [[3,5]] and LEGENDARY [[10,10]].
        if (start != -1) res.add(new int[]{start, maxLevel});
        return res;
    }

    /** Compute rarity from raw min_rarity and max_level when available, otherwise fall back to runtime rarity. */
    private static SpellRarity getRarityForMarker(AbstractSpell spell, int level, int maxLevel, boolean configReady, DefaultConfig raw) {
        // Prefer raw config values if available (minRarity + maxLevel)
        if (raw != null && raw.minRarity != null) {
            int minRarity = raw.minRarity.getValue();
            if (maxLevel <= 1) {
                // A single-level spell gets its minRarity, clamped into the index range. This
                // relies on values() being ordered by getValue().
                return SpellRarity.values()[Math.max(0, Math.min(minRarity, SpellRarity.LEGENDARY.getValue()))];
            }
            if (level >= maxLevel) {
                // On the raw-config path the top level is always LEGENDARY, whatever the weights.
                return SpellRarity.LEGENDARY;
            }
            List<Double> rarityRawConfig = SpellRarity.getRawRarityConfig();
            int maxRarity = SpellRarity.LEGENDARY.getValue();
            // Weights below minRarity are dropped and the rest renormalized, so bands start at
            // minRarity. This throws when minRarity is outside 0..LEGENDARY, and rarityRanges then
            // treats that level as having no rarity.
            List<Double> modified = rarityRawConfig.subList(minRarity, maxRarity + 1);
            double total = modified.stream().mapToDouble(a -> a).sum();
            double current = 0.0D;
            // Example: maxLevel 10, minRarity at index 0, weights 30,25,20,15,10 give cumulative
            // shares 0.30, 0.55, 0.75, 0.90, 1.00. Level 4 has d = 0.4 and gets the second rarity;
            // level 10 was already returned as LEGENDARY above.
            double d = (double) level / maxLevel;
            for (int j = 0; j < modified.size(); j++) {
                current += modified.get(j) / total;
                if (d <= current) return SpellRarity.values()[j + minRarity];
            }
            // Reached only if rounding leaves the last cumulative share below d.
            return SpellRarity.COMMON;
        }

        // Fall back to runtime rarity if config is ready
        try {
            // With no raw minRarity and the config not yet loaded, every level reads as COMMON.
            if (configReady) return spell.getRarity(level);
        } catch (Throwable ignored) {}

        // Ultimate fallback
        return SpellRarity.COMMON;
    }

    private static String formatRanges(List<int[]> ranges) {
        return ranges.stream()
                .map(QuestPackInstaller::fmtBand)
                .collect(Collectors.joining(" , "));
    }

    private static String fmtBand(int[] band) {
        String start = twoDigits(band[0]);
        String end = twoDigits(band[1]);
        // Example: [3,5] prints "03->05" and [10,10] prints "10".
        return (band[0] == band[1]) ? start : start + "->" + end;
    }

    private static String twoDigits(int n) {
        // Levels are clamped to 0..99, so any level above 99 prints as 99.
        if (n < 0) n = 0;
        if (n > 99) n = 99;
        return n < 10 ? "0" + n : Integer.toString(n);
    }

    private static int safeMaxLevel(AbstractSpell spell, boolean configReady, DefaultConfig raw) {
        // Prefer raw default config value if present
        try {
            if (raw != null && raw.maxLevel > 0) return raw.maxLevel;
        } catch (Throwable ignored) {}

        // Fall back to runtime value only when config is loaded
        if (configReady) {
            try {
                return spell.getMaxLevel();
            } catch (Throwable ignored) {}
        }
        // Conservative fallback
        return 1;
    }

    private static boolean isEnabledForMarker(AbstractSpell spell, boolean configReady) {
        // Prefer runtime when safe
        try { if (configReady) return spell.isEnabled(); } catch (Throwable ignored) {}
        // Fall back to raw config
        try {
            // Before the config loads, the raw enabled flag decides. A spell without a default
            // config counts as enabled through the fallback in safeDefaultConfig.
            return safeDefaultConfig(spell).enabled;
        } catch (Throwable ignored) {}
        return false;
    }

    // ---------- SpellConfigManager readiness + Default config ----------

    /** Ready = there is at least one entry in the internal config map. */
    private static boolean isSpellConfigManagerReady() {
        try {
            SpellConfigManager inst = SpellConfigManager.getInstance();
            // Reads the private "config" field by reflection. Any failure, including a missing
            // field, yields false, and the raw defaults are used.
            Field f = SpellConfigManager.class.getDeclaredField("config");
            f.setAccessible(true);
            Object v = f.get(inst);
            if (!(v instanceof Map<?,?> m)) return false;
            return !m.isEmpty();
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** Fetch the default config, or defaults if missing. */
    private static DefaultConfig safeDefaultConfig(AbstractSpell spell) {
        try {
            DefaultConfig raw = spell.getDefaultConfig();
            if (raw != null) return raw;
        } catch (Throwable ignored) {}
        // Provide very safe defaults if not available
        DefaultConfig raw = new DefaultConfig();
        raw.minRarity = SpellRarity.COMMON;
        raw.maxLevel = 1;
        raw.schoolResource = ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "evocation");
        raw.enabled = true;
        raw.cooldownInSeconds = 0;
        raw.allowCrafting = true;
        return raw;
    }

    private static String safeSpellId(AbstractSpell spell) {
        try {
            // Lowercased "namespace:path" form, the same shape as the blacklist entries. The
            // result is "unknown:spell" when neither id source works.
            return spell.getSpellResource().toString().toLowerCase(Locale.ROOT);
        } catch (Throwable ignored) {
            try {
                return spell.getSpellId().toLowerCase(Locale.ROOT);
            } catch (Throwable ignored2) {
                return "unknown:spell";
            }
        }
    }


    // --------------------------------------------------------------------------------------------
    // Spell ID blacklist (never include these in the marker)
    // --------------------------------------------------------------------------------------------
    private static final Set<String> SPELL_BLACKLIST = Set.of(
            "irons_spellbooks:raise_hell",
            "traveloptics:cursed_blast",
            "traveloptics:apex_harvest",
            "traveloptics:extinction",
            "traveloptics:galena_shatter",
            "traveloptics:gyro_slash",
            "traveloptics:shear_of_the_stars",
            "traveloptics:skypiercer",
            "traveloptics:supernova",
            "cataclysm_spellbooks:hemorraging_impact",
            "cataclysm_spellbooks:quick_strike",
            "cataclysm_spellbooks:final_rend",
            "cataclysm_spellbooks:scorched_earth",
            "cataclysm_spellbooks:cryopiercer",
            "cataclysm_spellbooks:parting_shot"
    );

    // ---------- Copy helpers ----------

    /**
     * Recursively copy a directory tree from classpath files on disk.
     *
     * @return number of files written
     */
    private static int copyFromFilesystem(URI sourceDirUri, Path destRoot, boolean overwrite) throws IOException {
        Path sourceRoot = Paths.get(sourceDirUri);
        if (!Files.isDirectory(sourceRoot)) {
            LOGGER.warn("Classpath quests root is not a directory: {}", sourceRoot);
            return 0;
        }
        return copyTree(sourceRoot, destRoot, overwrite);
    }

    /**
     * Recursively copy a directory tree from inside a JAR.
     *
     * @return number of files written
     */
    private static int copyFromJar(URL rootUrl, String classpathRoot, Path destRoot, boolean overwrite) throws IOException {
        URLConnection conn = rootUrl.openConnection();
        int filesCopied = 0;
        if (conn instanceof JarURLConnection juc) {
            URI jarFsUri = URI.create("jar:" + juc.getJarFileURL().toString());
            try (FileSystem mounted = mountIfAbsent(jarFsUri)) {
                FileSystem fs = getOrCreateFs(jarFsUri);
                Path sourceRoot = fs.getPath("/" + classpathRoot);
                filesCopied = copyTree(sourceRoot, destRoot, overwrite);
            }
        } else {
            String u = rootUrl.toString();
            int bang = u.indexOf("!/");
            if (bang <= 0) {
                LOGGER.warn("Unexpected jar URL: {}", rootUrl);
                return 0;
            }
            String jarPart = u.substring(0, bang);
            URI jarFsUri = URI.create(jarPart);
            try (FileSystem mounted = mountIfAbsent(jarFsUri)) {
                FileSystem fs = getOrCreateFs(jarFsUri);
                Path sourceRoot = fs.getPath("/" + classpathRoot);
                filesCopied = copyTree(sourceRoot, destRoot, overwrite);
            }
        }
        return filesCopied;
    }

    /**
     * Choose a copy path for a classpath directory URL, trying a plain directory, a jar mount and a generic mount.
     *
     * @return number of files written
     */
    private static int copyFromUnionOrGeneric(URL rootUrl, String classpathRoot, Path destRoot, boolean overwrite) throws IOException {
        // 1) If it's a plain file: directory (dev), copy from disk
        try {
            URI uri = URI.create(rootUrl.toString());
            // Paths.get throws for a scheme with no provider or no open file system. Any failure
            // falls through to the jar step.
            Path asPath = Paths.get(uri);
            if (Files.isDirectory(asPath)) {
                return copyTree(asPath, destRoot, overwrite);
            }
        } catch (Throwable ignored) { /* not a file: dir */ }

        // 2) If the URL points inside a jar, mount the jar named before the first "!/"
        try {
            String s = rootUrl.toString();
            int bang = s.indexOf("!/");
            if (bang > 0) {
                String beforeBang = s.substring(0, bang);
                int jarIdx = beforeBang.toLowerCase().lastIndexOf(".jar");
                if (jarIdx >= 0) {
                    // Example: "jar:file:/mods/pack.jar!/assets/..." gives beforeBang
                    // "jar:file:/mods/pack.jar", then "/mods/pack.jar", then the mount URI
                    // "jar:file:/mods/pack.jar". Matching on a lowercased copy finds ".jar" in any
                    // case.
                    String jarPathPart = beforeBang.substring(0, jarIdx + 4).replaceFirst("^(jar:)?(file:)?", ""); // up to ".jar", without its schemes
                    // Build a jar: URI with a file: part
                    String fileUrl = jarPathPart.startsWith("/")
                            ? ("file:" + jarPathPart)
                            : ("file:/" + jarPathPart);
                    URI jarFsUri = URI.create("jar:" + fileUrl);

                    // A null resource is allowed in try-with-resources and is not closed. So only
                    // a jar file system opened here is closed afterwards, and one that was already
                    // open stays open for whoever opened it.
                    try (FileSystem mounted = mountIfAbsent(jarFsUri)) {
                        // Returns the file system that mountIfAbsent just opened, or the one
                        // already open, so it is the instance closed above when this call created
                        // it.
                        FileSystem fs = getOrCreateFs(jarFsUri);
                        Path sourceRoot = fs.getPath("/" + classpathRoot);
                        if (Files.exists(sourceRoot)) {
                            return copyTree(sourceRoot, destRoot, overwrite);
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        // 3) Generic filesystem mount of the resource URL
        try (FileSystem mounted = mountIfAbsent(URI.create(rootUrl.toString()))) {
            FileSystem fs = getOrCreateFs(URI.create(rootUrl.toString()));
            Path sourceRoot = fs.getPath("/" + classpathRoot);
            if (Files.exists(sourceRoot)) {
                return copyTree(sourceRoot, destRoot, overwrite);
            }
        } catch (Throwable t) {
            LOGGER.warn("Generic FS mount failed for {}: {}", rootUrl, t.toString());
        }

        LOGGER.warn("Unsupported resource protocol for quests: {}", rootUrl);
        // Callers treat 0 as nothing copied; installIfNeeded turns that into a failure and
        // restores the backup.
        return 0;
    }

    /** Mounts a file system for the URI when none is open and returns it, to be closed after use; null when one was open already (its owner still reads it). */
    private static FileSystem mountIfAbsent(URI fsUri) throws IOException {
        try {
            FileSystems.getFileSystem(fsUri);
            return null;
        } catch (FileSystemNotFoundException e) {
            return FileSystems.newFileSystem(fsUri, Map.of());
        }
    }

    private static FileSystem getOrCreateFs(URI fsUri) throws IOException {
        try {
            return FileSystems.getFileSystem(fsUri);
        } catch (FileSystemNotFoundException e) {
            return FileSystems.newFileSystem(fsUri, Map.of());
        }
    }

    /**
     * Copies a directory tree from {@code sourceRoot} to {@code destRoot}.
     *
     * @return number of files written
     */
    private static int copyTree(Path sourceRoot, Path destRoot, boolean overwrite) throws IOException {
        final int[] count = {0};
        Files.createDirectories(destRoot);

        try (Stream<Path> stream = Files.walk(sourceRoot)) {
            for (Path src : (Iterable<Path>) stream::iterator) {
                Path rel = sourceRoot.relativize(src);
                if (rel.toString().isEmpty()) continue;
                // The relative path is resolved as a string, so this works when the source is a
                // jar file system and the destination is the default one. Path.resolve given a
                // path from another provider throws ProviderMismatchException.
                Path dst = destRoot.resolve(rel.toString());

                if (Files.isDirectory(src)) {
                    Files.createDirectories(dst);
                    continue;
                }

                Files.createDirectories(Objects.requireNonNull(dst.getParent()));

                // With overwrite off, an existing file is kept and not counted. A copy over a
                // folder that still holds every bundled file therefore returns 0.
                if (Files.exists(dst) && !overwrite) continue;

                try (InputStream in = Files.newInputStream(src);
                     OutputStream out = Files.newOutputStream(
                             dst,
                             StandardOpenOption.CREATE,
                             StandardOpenOption.TRUNCATE_EXISTING)) {
                    in.transferTo(out);
                }
                count[0]++;
            }
        }

        return count[0];
    }

    /**
     * Deletes all files and directories inside {@code dir} (but not {@code dir} itself).
     * Has a safety guard to prevent wiping arbitrary paths.
     */
    private static void clearQuestsDirectory(Path dir) throws IOException {
        Path configDir = FMLPaths.CONFIGDIR.get().toAbsolutePath().normalize();
        Path ftbDir = configDir.resolve("ftbquests").normalize();
        Path questsDir = ftbDir.resolve("quests").normalize();

        Path target = dir.toAbsolutePath().normalize();

        // A missing target is created and nothing is deleted.
        if (!Files.exists(target)) {
            Files.createDirectories(target);
            return;
        }

        // Only the exact normalized config/ftbquests/quests folder is ever cleared. Any other
        // existing path is logged and left alone.
        if (!target.equals(questsDir)) {
            LOGGER.error("Refusing to clear unexpected path: {} (expected {})", target, questsDir);
            return;
        }

        try (Stream<Path> walk = Files.walk(target)) {
            // Reverse order puts children before their parents, so each directory is empty when
            // deleted. Paths that fail to delete are logged and skipped, which can leave the
            // folder partly cleared without any exception.
            walk.sorted(Comparator.reverseOrder()).forEach(p -> {
                try {
                    if (!p.equals(target)) {
                        Files.deleteIfExists(p);
                    }
                } catch (IOException e) {
                    LOGGER.warn("Failed to delete {}", p, e);
                }
            });
        }
    }

    /**
     * Creates a timestamped backup of the existing quests folder.
     * Returns the path to the backup directory, or null if no backup was needed (quests empty or missing).
     */
    private static Path backupExistingQuestsFolder(Path ftbDir, Path questsDir) throws IOException {
        if (!Files.exists(questsDir)) return null;
        try {
            try (Stream<Path> stream = Files.list(questsDir)) {
                if (stream.findFirst().isEmpty()) return null; // folder empty
            }
        } catch (NotDirectoryException ignored) {
            return null;
        }

        Path backupsRoot = ftbDir.resolve("quests_backup");
        Files.createDirectories(backupsRoot);
        String stamp = LocalDateTime.now()
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss"));
        Path backupDir = backupsRoot.resolve(stamp);

        // Try a fast atomic move first
        try {
            // On success the backup is the original folder itself, and quests is recreated empty
            // for the install.
            Files.move(questsDir, backupDir, StandardCopyOption.ATOMIC_MOVE);
            Files.createDirectories(questsDir); // ensure source exists after move
            return backupDir;
        } catch (IOException moveFail) {
            // Fallback: copy tree
            copyDirectoryRecursive(questsDir, backupDir, /*overwrite*/ true);
            return backupDir;
        }
    }

    /** Restores the quests folder contents from the provided backup directory. */
    private static void restoreQuestsFromBackup(Path questsDir, Path backupDir) throws IOException {
        // A null or vanished backup leaves the quests folder as it is.
        if (backupDir == null || !Files.exists(backupDir)) return;
        // Clear current quests
        clearQuestsDirectory(questsDir);
        // Copy backup back
        copyDirectoryRecursive(backupDir, questsDir, /*overwrite*/ false);
    }

    /** Copies a directory recursively. */
    private static void copyDirectoryRecursive(Path sourceDir, Path destDir, boolean overwrite) throws IOException {
        if (!Files.exists(sourceDir)) return;
        Files.createDirectories(destDir);
        // FOLLOW_LINKS copies the contents behind symbolic links rather than the links themselves.
        try (Stream<Path> walk = Files.walk(sourceDir, FileVisitOption.FOLLOW_LINKS)) {
            walk.forEach(src -> {
                try {
                    Path rel = sourceDir.relativize(src);
                    Path dst = destDir.resolve(rel);
                    if (Files.isDirectory(src)) {
                        Files.createDirectories(dst);
                    } else {
                        Files.createDirectories(dst.getParent());
                        if (overwrite) {
                            Files.copy(src, dst, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                        } else if (!Files.exists(dst)) {
                            Files.copy(src, dst, StandardCopyOption.COPY_ATTRIBUTES);
                        }
                    }
                } catch (IOException e) {
                    // The forEach lambda cannot throw checked exceptions, so the IOException is
                    // wrapped here and unwrapped below. The first failure stops the copy, and
                    // callers see the original IOException.
                    throw new UncheckedIOException(e);
                }
            });
        } catch (UncheckedIOException uio) {
            throw uio.getCause();
        }
    }

    // ---------- Disable switch helpers ----------

    private static final AtomicBoolean DISABLE_WARNING_LOGGED = new AtomicBoolean(false);

    private static boolean shouldDisableAutoInstaller() {
        try {
            // If the config is not loaded yet, the installer counts as enabled.
            return SpellranksConfig.COMMON.disableFtbQuestsAutoInstaller.get();
        } catch (Throwable t) {
            // Config not ready yet; default to enabled behavior
            return false;
        }
    }

    private static void logDisableWarningOnce() {
        // Logged once per game session; unlike RAN_ONCE, this flag is never reset.
        if (!DISABLE_WARNING_LOGGED.compareAndSet(false, true)) return;
        LOGGER.warn("Spellranks: FTB Quests auto-installer is DISABLED by config (disableFtbQuestsAutoInstaller=true).");
        LOGGER.warn("Spellranks will NOT verify, install, or update any files under config/ftbquests.");
        LOGGER.warn("WARNING: FTB Quests will NOT auto-update when Iron's Spellbooks' Spell Registry changes.");
        LOGGER.warn("Only enable this if you intentionally maintain your own FTB Quests files.");
    }
}
