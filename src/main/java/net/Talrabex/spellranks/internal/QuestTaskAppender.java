/*
 * Adds spell-scroll item tasks to FTB Quests chapter files, driven by the same marker list and
 * line format that QuestRewardAppender reads. applyTasksFromMarker parses each line into a map
 * from rarity index to highest level and trims it for uncraftable spells. insertTasksForSchool
 * then resolves the chapter file and the MR<rarity>_<SCH> quest id through QuestIds and splices a
 * scroll task into that quest's tasks list. Every insert re-reads and rewrites the file, so
 * inserts build on one another. questEnd is also called by QuestRewardAppender to bound its
 * search.
 */
package net.Talrabex.spellranks.internal;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.Talrabex.spellranks.common.quest.QuestIds;
import net.Talrabex.spellranks.common.rules.SummonerSpellRules;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

public final class QuestTaskAppender {
    private QuestTaskAppender() {}
    private static final Logger LOGGER = LogUtils.getLogger();

    // Example line (MARKER):
    // irons_spellbooks:acid_orb  abyssal craftable C: 01 -> 08 U: 13 -> 19 R: 25
    private static final Pattern LINE_RE = Pattern.compile(
            "^\\s*(?<spell>[a-z0-9_:\\-\\.]+)\\s+(?<school>[^\\s]+)\\s+(?<craft>craftable|uncraftable)(?:\\s+(?<rest>.*))?$",
            Pattern.CASE_INSENSITIVE
    );
    /**
     * Each find picks one band; for the example rest it yields C 01→08, U 13→19 and R 25 with no
     * upper level.
     */
    private static final Pattern BAND_RE = Pattern.compile(
            "\\b([CURLE]):\\s*([0-9]{2})(?:\\s*->\\s*([0-9]{2}))?",
            Pattern.CASE_INSENSITIVE
    );

    // rarity letter → numeric rarity index used by QuestIds
    private static final Map<Character,Integer> RAR_TO_NUM = Map.of(
            'C', 4, 'U', 3, 'R', 2, 'E', 1, 'L', 0
    );

    /** Public entry: inserts one task per rarity quest into the chapter files, driven by the marker file. */
    public static void applyTasksFromMarker() throws IOException {
        // A missing marker or chapters directory logs a warning and returns without touching
        // anything; an IOException from a chapter file propagates out and stops the remaining
        // lines.
        Path cfg   = FMLPaths.CONFIGDIR.get().toAbsolutePath().normalize();
        Path base  = cfg.resolve("ftbquests").normalize();
        Path marker = base.resolve(".spellranks_quests_installed.txt");
        Path chapt  = base.resolve("quests").resolve("chapters");

        if (!Files.exists(marker)) {
            LOGGER.warn("Marker file not found: {}", marker);
            return;
        }
        if (!Files.isDirectory(chapt)) {
            LOGGER.warn("Chapters directory not found: {}", chapt);
            return;
        }

        List<String> lines = Files.readAllLines(marker, StandardCharsets.UTF_8);
        LOGGER.info("QuestTaskAppender: processing {} marker lines", lines.size());

        // Index chapter files by lowercased "<school>_path.snbt"
        Map<String, Path> fileBySch = indexChapterFiles(chapt);

        // Per-quest task id counters
        Map<String, Integer> taskCounterPerMR = new HashMap<>();

        int insertedBlocks = 0;
        for (String raw : lines) {
            if (raw == null || raw.isBlank()) continue;
            Matcher m = LINE_RE.matcher(raw);
            // Lines that don't match LINE_RE are skipped silently.
            if (!m.find()) continue;

            String spellId  = m.group("spell");
            String school   = m.group("school");
            String craft    = Optional.ofNullable(m.group("craft")).orElse("craftable");
            boolean uncraftable = craft.equalsIgnoreCase("uncraftable");

            String rest = Optional.ofNullable(m.group("rest")).orElse("");
            Map<Integer,Integer> rarToMaxLevel = parseRarityMax(rest); // key: rarIdx (0..4), val: max level for that rarity
            if (rarToMaxLevel.isEmpty()) {
                // no rarity ranges
                continue;
            }

            // Uncraftable spells keep only epic (1) and legendary (0) tasks, independent of each
            // other: 'U: 13 -> 19 E: 37 L: 50' leaves {1→37, 0→50}, while 'C: 05' leaves nothing
            // and the line is skipped.
            if (uncraftable) {
                rarToMaxLevel.keySet().removeIf(r -> r != 1 && r != 0);
                if (rarToMaxLevel.isEmpty()) continue;
            }

            insertedBlocks += insertTasksForSchool(fileBySch, taskCounterPerMR, school, spellId, rarToMaxLevel);
            // Summoning spells also get tasks in the summoner chapter.
            if (SummonerSpellRules.isSummoningSpell(spellId) && !isSummonerSchool(school)) {
                // Reuses the same max levels; for 'summoner' sch3 is 'SUM', so common lands on
                // MR4_SUM.
                insertedBlocks += insertTasksForSchool(fileBySch, taskCounterPerMR, "summoner", spellId, rarToMaxLevel);
            }
        }

        LOGGER.info("QuestTaskAppender: inserted {} task blocks across chapter files", insertedBlocks);
    }

    /**
     * Same token test as in QuestRewardAppender: 'Summon', 'summoning ' and 'SUMMONER' match; a
     * null school becomes 'null' and matches none.
     */
    private static boolean isSummonerSchool(String schoolRaw) {
        String token = simplifySchoolToken(String.valueOf(schoolRaw));
        return token.equalsIgnoreCase("summoner")
                || token.equalsIgnoreCase("summon")
                || token.equalsIgnoreCase("summoning");
    }

    /**
     * Returns the number of task blocks written; rarities go in ascending index (legendary first),
     * and a missing constant or unfound quest skips only that rarity.
     */
    private static int insertTasksForSchool(Map<String, Path> fileBySch,
                                            Map<String, Integer> taskCounterPerMR,
                                            String school,
                                            String spellId,
                                            Map<Integer, Integer> rarToMaxLevel) throws IOException {
        Path file = resolveChapterFile(fileBySch, school);
        if (file == null) {
            LOGGER.warn("No chapter file found for school '{}'", school);
            return 0;
        }

        String sch3 = toSch3(school);
        List<Integer> rars = new ArrayList<>(rarToMaxLevel.keySet());
        Collections.sort(rars);

        int blocks = 0;
        for (int rarNum : rars) {
            // Unlike the reward side, the quest number equals the rarity index for every school
            // and the prefix is always MR: 'abyssal' common → 'MR4_ABY', whereas its reward goes
            // to MR5_ABY.
            String mrConst = "MR" + rarNum + "_" + sch3;
            String mrHex = reflectQuestId(mrConst);
            if (mrHex == null) {
                LOGGER.warn("QuestIds constant not found: {}", mrConst);
                continue;
            }

            // The block carries the band's highest level, e.g. 8 for 'C: 01 -> 08'.
            int maxLevel = rarToMaxLevel.get(rarNum);
            // The counter advances even when the insert below returns null.
            String taskIdHex = buildTaskId(mrHex, taskCounterPerMR);
            String taskBlock = buildTaskBlock(taskIdHex, spellId, maxLevel);

            try {
                // Null means the quest id or a tasks list inside that quest wasn't found; the file
                // is then left as is and nothing is counted.
                String updated = insertIntoQuestBlock(file, mrHex, taskBlock);
                if (updated != null) {
                    Files.writeString(file, updated, StandardCharsets.UTF_8, StandardOpenOption.TRUNCATE_EXISTING);
                    blocks++;
                }
            } catch (IOException e) {
                throw e; // bubble up to caller
            } catch (Throwable t) {
                LOGGER.warn("Failed to insert task for {} rarity {} into {}", spellId, rarNum, file, t);
            }
        }
        return blocks;
    }

    /** Build a map from simplified school name → chapter file path. */
    private static Map<String, Path> indexChapterFiles(Path chaptersDir) throws IOException {
        Map<String, Path> out = new HashMap<>();
        try (var stream = Files.newDirectoryStream(chaptersDir, "*.snbt")) {
            for (Path p : stream) {
                String fn = p.getFileName().toString();
                if (fn.equalsIgnoreCase("initiate.snbt")) continue;
                if (fn.equalsIgnoreCase("boon_initiate.snbt")) continue; // special non-school chapter
                // Only names ending in '_path.snbt' with a non-empty prefix are indexed; if two
                // names simplify to one key, the one the stream yields last wins.
                int idx = fn.toLowerCase(Locale.ROOT).indexOf("_path.snbt");
                if (idx > 0) {
                    String tokenRaw = fn.substring(0, idx); // may include spaces or underscores
                    out.put(simplifySchoolToken(tokenRaw), p);
                }
            }
        }
        return out;
    }

    /** Normalize the school/path token to a stable key: trimmed, spaces turned into underscores, lowercased. */
    private static String simplifySchoolToken(String s) {
        return s.trim().replace(' ', '_').toLowerCase(Locale.ROOT);
    }

    /** Try to match the school token to the appropriate chapter file. */
    private static Path resolveChapterFile(Map<String, Path> fileBySch, String schoolRaw) {
        String token = simplifySchoolToken(schoolRaw);
        Path p = fileBySch.get(token);
        if (p != null) return p;

        // Fallback: remove inner underscores
        p = fileBySch.get(token.replace("_", ""));
        if (p != null) return p;

        // Last resort: case-insensitive
        for (var e : fileBySch.entrySet()) {
            if (e.getKey().equalsIgnoreCase(token)) return e.getValue();
        }
        return null;
    }

    /** Parse "C: 01 -> 08 U: 13 -> 19 R: 25 E: 37 L: 50" → map(rarIdx → maxLevel). */
    private static Map<Integer, Integer> parseRarityMax(String rest) {
        Map<Integer, Integer> out = new HashMap<>();
        if (rest == null || rest.isBlank()) return out;
        Matcher mb = BAND_RE.matcher(rest);
        while (mb.find()) {
            char letter = Character.toUpperCase(mb.group(1).charAt(0));
            Integer rar = RAR_TO_NUM.get(letter);
            if (rar == null) continue;

            int from = parseLevel(mb.group(2));
            int to = (mb.group(3) != null) ? parseLevel(mb.group(3)) : from;
            // A reversed band '08 -> 01' still yields 8, and a repeated letter keeps the larger
            // value, so the Javadoc example gives {4→8, 3→19, 2→25, 1→37, 0→50}.
            int max = Math.max(from, to);

            out.merge(rar, max, Math::max);
        }
        return out;
    }

    /**
     * Returns 1 if parsing fails; BAND_RE hands over only two-digit strings.
     */
    private static int parseLevel(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Throwable t) {
            return 1;
        }
    }

    /**
     * 'technomancy' → 'TEC', 'geo' → 'GEO'; digits and punctuation are dropped first, and fewer
     * than three letters stay as they are.
     */
    private static String toSch3(String schoolRaw) {
        // Keep letters only
        String cleaned = schoolRaw.replaceAll("[^A-Za-z]", "");
        if (cleaned.length() >= 3) return cleaned.substring(0,3).toUpperCase(Locale.ROOT);
        return cleaned.toUpperCase(Locale.ROOT);
    }

    /**
     * Reads QuestIds' static String field by name; a missing field, a non-String value or any
     * exception gives null, which the caller logs as a missing constant.
     */
    private static String reflectQuestId(String constName) {
        try {
            var f = QuestIds.class.getDeclaredField(constName);
            f.setAccessible(true);
            Object v = f.get(null);
            return (v instanceof String s) ? s : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /** Build task id as the quest id without leading zeros + 4-digit counter. */
    private static String buildTaskId(String mr16, Map<String, Integer> counters) {
        String base = mr16.replaceFirst("^0+", "");
        // Example: quest '00AB12' → base 'AB12', ids 'AB120001', 'AB120002', …; the map lives for
        // one run, so counts restart on the next call to applyTasksFromMarker.
        int n = counters.merge(base, 1, Integer::sum);
        return base + String.format("%04d", n);
    }

    /** Produce a ready-to-insert SNBT task block. */
    private static String buildTaskBlock(String taskIdHex, String spellId, int level) {
        StringBuilder sb = new StringBuilder();
        sb.append("\t\t\t\t{\n");
        sb.append("\t\t\t\t\tid: \"").append(taskIdHex).append("\"\n");
        sb.append("\t\t\t\t\titem: {\n");
        sb.append("\t\t\t\t\t\tCount: 1\n");
        sb.append("\t\t\t\t\t\tid: \"irons_spellbooks:scroll\"\n");
        sb.append("\t\t\t\t\t\ttag: {\n");
        sb.append("\t\t\t\t\t\t\t\"irons_spellbooks:spell_container\": {\n");
        sb.append("\t\t\t\t\t\t\t\tdata: [{\n");
        sb.append("\t\t\t\t\t\t\t\t\tid: \"").append(spellId).append("\"\n");
        sb.append("\t\t\t\t\t\t\t\t\tindex: 0\n");
        sb.append("\t\t\t\t\t\t\t\t\tlevel: ").append(level).append("\n");
        sb.append("\t\t\t\t\t\t\t\t\tlocked: 1b\n");
        sb.append("\t\t\t\t\t\t\t\t}]\n");
        sb.append("\t\t\t\t\t\t\t\tmaxSpells: 1\n");
        sb.append("\t\t\t\t\t\t\t\tmustEquip: 0b\n");
        sb.append("\t\t\t\t\t\t\t\tspellWheel: 0b\n");
        sb.append("\t\t\t\t\t\t\t}\n");
        sb.append("\t\t\t\t\t\t}\n");
        sb.append("\t\t\t\t\t}\n");
        // This line is the only difference from QuestRewardAppender's reward block, which
        // otherwise carries the same scroll item and NBT.
        sb.append("\t\t\t\t\tmatch_nbt: true\n");
        sb.append("\t\t\t\t\ttype: \"item\"\n");
        sb.append("\t\t\t\t}\n");
        return sb.toString();
    }

    /** Where the quest block holding {@code qPos} ends: just after the brace that closes it; a list further on is another quest's. */
    static int questEnd(String text, int qPos) {
        // Starts at the quest's 'id:', inside its braces, and counts every brace and bracket; the
        // first closing one without an opener drives open negative and ends the loop. Example:
        // from 'id: "X" tasks: [ { } ] }' the nested pairs cancel and the final '}' stops it,
        // returning the index just past it; unclosed text returns text.length().
        int end = qPos, open = 0;
        while (end < text.length() && open >= 0) {
            char c = text.charAt(end++);
            if (c == '{' || c == '[') open++;
            else if (c == '}' || c == ']') open--;
        }
        return end;
    }

    /**
     * Append a task block at the end of the {@code tasks: [} array of the quest with the given id.
     * Returns null if the quest or its tasks array is not found.
     */
    private static String insertIntoQuestBlock(Path file, String mr16, String taskBlock) throws IOException {
        // Works on a fresh read each call, so earlier writes to the same file are included.
        String text = Files.readString(file, StandardCharsets.UTF_8);

        int qPos = text.indexOf("id: \"" + mr16 + "\"");
        if (qPos < 0) return null;

        int tasksHdr = text.indexOf("tasks: [", qPos);
        // A tasks list past questEnd belongs to a later quest, so the insert is refused instead of
        // landing there.
        if (tasksHdr < 0 || tasksHdr > questEnd(text, qPos)) return null;
        int lb = text.indexOf('[', tasksHdr);
        if (lb < 0) return null;

        // Finds the ']' matching the tasks list's '[' by counting only square brackets; braces are
        // ignored, and brackets inside quoted strings are counted too.
        int depth = 0, i = lb;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '[') depth++;
            else if (c == ']') {
                depth--;
                if (depth == 0) break;
            }
            i++;
        }
        if (i >= text.length()) return null; // malformed

        int rb = i;

        String body = text.substring(lb + 1, rb);
        String trimmedBody = body.strip();

        StringBuilder out = new StringBuilder(text.length() + taskBlock.length() + 64);
        // Rebuilds the list: text through '[', a newline, existing entries stripped of outer
        // whitespace with whitespace-only lines emptied, the new block, then ']' and the unchanged
        // rest of the file.
        out.append(text, 0, lb + 1).append('\n');
        if (!trimmedBody.isEmpty()) {
            String cleanedBody = trimmedBody.replaceAll("(?m)^[ \\t]*\\R", "\n");
            if (!cleanedBody.endsWith("\n")) cleanedBody += "\n";
            out.append(cleanedBody);
        }
        out.append(taskBlock);
        out.append(']');
        out.append(text.substring(rb + 1));
        return out.toString();
    }
}
