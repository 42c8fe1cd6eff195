/*
 * Adds spell-scroll rewards to FTB Quests chapter files, driven by the installed-quests marker
 * list. applyRewardsFromMarker reads each marker line and turns its rarity bands into a map from
 * rarity index to lowest level. It trims that map for uncraftable spells and hands it to
 * insertRewardsForSchool. That method finds the school's chapter file, resolves each target quest
 * id from a QuestIds constant, and splices a scroll block into that quest's rewards list. Every
 * insert re-reads and rewrites the whole file, so later inserts see earlier ones, and one
 * reward-id counter map serves every line of a run.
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
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.Talrabex.spellranks.common.quest.QuestIds;
import net.Talrabex.spellranks.common.rules.SummonerSpellRules;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

public final class QuestRewardAppender {
    private QuestRewardAppender() {}
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Accepts lines such as 'mod:spell school craftable C: 01 -> 08'; without MULTILINE the
     * anchors span the whole line, CASE_INSENSITIVE lets the spell token use either case, and
     * everything after the craft word lands in rest.
     */
    private static final Pattern LINE_RE = Pattern.compile(
            "^\\s*(?<spell>[a-z0-9_:\\-\\.]+)\\s+(?<school>[^\\s]+)\\s+(?<craft>craftable|uncraftable)(?:\\s+(?<rest>.*))?$",
            Pattern.CASE_INSENSITIVE
    );
    /**
     * Matches one rarity band: a letter, a colon, a two-digit level and an optional '->' two-digit
     * upper level; a one-digit level such as 'C: 1' does not match.
     */
    private static final Pattern BAND_RE = Pattern.compile(
            "\\b([CURLE]):\\s*([0-9]{2})(?:\\s*->\\s*([0-9]{2}))?",
            Pattern.CASE_INSENSITIVE
    );

    // rarity letter -> numeric rarity index used in QuestIds constant names
    private static final Map<Character,Integer> RAR_TO_NUM = Map.of(
            'C', 4,
            'U', 3,
            'R', 2,
            'E', 1,
            'L', 0
    );

    // School tokens whose chapters are boon paths.
    private static final Set<String> BOON_PATHS = Set.of("summoner", "abyssal", "technomancy", "geo", "sound");

    /**
     * Reads the marker from config/ftbquests and the chapters from
     * config/ftbquests/quests/chapters; if either is missing it logs a warning and changes
     * nothing. An IOException from a chapter file ends the run, and files already rewritten keep
     * their new blocks.
     */
    public static void applyRewardsFromMarker() throws IOException {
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
        LOGGER.info("QuestRewardAppender: processing {} marker lines", lines.size());

        Map<String, Path> fileBySch = indexChapterFiles(chapt);
        // Shared by every insertRewardsForSchool call in this run, including the extra summoner
        // pass, so reward ids on one quest keep counting up (0001, 0002, …) across marker lines.
        Map<String, Integer> rewardCounterPerQuest = new HashMap<>();

        int insertedBlocks = 0;
        for (String raw : lines) {
            if (raw == null || raw.isBlank()) continue;
            Matcher m = LINE_RE.matcher(raw);
            // Lines that don't fit LINE_RE, such as headers, are skipped silently.
            if (!m.find()) continue;

            String spellId  = m.group("spell");
            String school   = m.group("school");
            String craft    = Optional.ofNullable(m.group("craft")).orElse("craftable");
            boolean uncraftable = craft.equalsIgnoreCase("uncraftable");

            String rest = Optional.ofNullable(m.group("rest")).orElse("");
            Map<Integer,Integer> rarToMinLevel = parseRarityMin(rest);
            // A line with no band that BAND_RE can read produces no rewards.
            if (rarToMinLevel.isEmpty()) continue;

            // Uncraftable spells keep only the legendary reward, and only when the line also lists
            // an epic band: 'E: 37 L: 50' leaves {0→50}, while 'L: 50' alone or 'R: 25 L: 50'
            // leaves nothing and the line is skipped.
            if (uncraftable) {
                boolean hadEpic = rarToMinLevel.containsKey(1);
                rarToMinLevel.remove(1);
                rarToMinLevel.keySet().removeIf(rar -> rar != 0);
                if (!hadEpic) {
                    rarToMinLevel.clear();
                }
                if (rarToMinLevel.isEmpty()) continue;
            }

            insertedBlocks += insertRewardsForSchool(fileBySch, rewardCounterPerQuest, school, spellId, rarToMinLevel);
            // Summoning spells also get rewards in the summoner chapter.
            if (SummonerSpellRules.isSummoningSpell(spellId) && !isSummonerSchool(school)) {
                // summoner is in BOON_PATHS, so this pass targets MR<rarity+1>_SUM quests.
                insertedBlocks += insertRewardsForSchool(fileBySch, rewardCounterPerQuest, "summoner", spellId, rarToMinLevel);
            }
        }

        LOGGER.info("QuestRewardAppender: inserted {} reward blocks across chapter files", insertedBlocks);
    }

    /**
     * Compares after simplifySchoolToken, so 'Summoner' or ' summoning ' count; String.valueOf
     * turns a null school into 'null', which matches none of the three.
     */
    private static boolean isSummonerSchool(String schoolRaw) {
        String token = simplifySchoolToken(String.valueOf(schoolRaw));
        return token.equalsIgnoreCase("summoner")
                || token.equalsIgnoreCase("summon")
                || token.equalsIgnoreCase("summoning");
    }

    /**
     * Returns how many blocks were written into the school's chapter file; rarities go in
     * ascending index order, legendary (0) first, and a missing QuestIds constant skips only that
     * rarity.
     */
    private static int insertRewardsForSchool(Map<String, Path> fileBySch,
                                              Map<String, Integer> rewardCounterPerQuest,
                                              String school,
                                              String spellId,
                                              Map<Integer, Integer> rarToMinLevel) throws IOException {
        Path file = resolveChapterFile(fileBySch, school);
        if (file == null) {
            LOGGER.warn("No chapter file found for school '{}'", school);
            return 0;
        }

        // First three letters of the school, uppercased, e.g. 'abyssal' → 'ABY'; it is the suffix
        // of the QuestIds constant name.
        String sch3 = toSch3(school);
        List<Integer> rars = new ArrayList<>(rarToMinLevel.keySet());
        Collections.sort(rars);

        int blocks = 0;
        for (int rarNum : rars) {
            // Boon-path chapters take rewards on MR quests, one rank above the rarity index.
            boolean isBoonPathSchool = isBoonPathSchool(school);
            int rewardNumber = isBoonPathSchool ? rarNum + 1 : rarNum;
            String rewardPrefix = isBoonPathSchool ? "MR" : "CR";
            // Example: school 'abyssal' with common (4) gives 'MR5_ABY'; a school outside
            // BOON_PATHS such as 'fire' with rare (2) gives 'CR2_FIR'.
            String qConst = rewardPrefix + rewardNumber + "_" + sch3;
            String targetQuestHex = reflectQuestId(qConst);
            if (targetQuestHex == null) {
                LOGGER.warn("QuestIds constant not found: {}", qConst);
                continue;
            }

            int minLevel = rarToMinLevel.get(rarNum);
            // The id counter advances here even if the insert below finds no place and writes
            // nothing.
            String rewardIdHex = buildRewardId(targetQuestHex, rewardCounterPerQuest);
            String rewardBlock = buildRewardBlock(rewardIdHex, spellId, minLevel);

            try {
                // Null means the quest or its rewards list wasn't found; the file is then left
                // untouched and the block isn't counted.
                String updated = insertIntoQuestRewards(file, targetQuestHex, rewardBlock);
                if (updated != null) {
                    Files.writeString(file, updated, StandardCharsets.UTF_8, StandardOpenOption.TRUNCATE_EXISTING);
                    blocks++;
                }
            } catch (IOException e) {
                // I/O failures propagate and stop the whole run; any other error only skips this
                // rarity.
                throw e;
            } catch (Throwable t) {
                LOGGER.warn("Failed to insert reward for {} rarity {} into {}", spellId, rarNum, file, t);
            }
        }
        return blocks;
    }

    /**
     * Maps simplified school token to chapter file for names ending in '_path.snbt' (case
     * ignored), e.g. 'Abyssal_path.snbt' → 'abyssal'; a bare '_path.snbt' is skipped since idx
     * must be above zero. If two files simplify to one token, whichever the directory stream
     * yields last wins.
     */
    private static Map<String, Path> indexChapterFiles(Path chaptersDir) throws IOException {
        Map<String, Path> out = new HashMap<>();
        try (var stream = Files.newDirectoryStream(chaptersDir, "*.snbt")) {
            for (Path p : stream) {
                String fn = p.getFileName().toString();
                if (fn.equalsIgnoreCase("initiate.snbt")) continue;
                if (fn.equalsIgnoreCase("boon_initiate.snbt")) continue; // special non-school chapter
                int idx = fn.toLowerCase(Locale.ROOT).indexOf("_path.snbt");
                if (idx > 0) {
                    String tokenRaw = fn.substring(0, idx);
                    out.put(simplifySchoolToken(tokenRaw), p);
                }
            }
        }
        return out;
    }

    /**
     * Trims, turns spaces into underscores and lowercases with the root locale, so 'Fire Magic ' →
     * 'fire_magic'.
     */
    private static String simplifySchoolToken(String s) {
        return s.trim().replace(' ', '_').toLowerCase(Locale.ROOT);
    }

    /**
     * True for 'summoner', 'abyssal', 'technomancy', 'geo' and 'sound' after simplification, and
     * also when underscores are the only difference, e.g. 'techno_mancy'.
     */
    private static boolean isBoonPathSchool(String schoolRaw) {
        String token = simplifySchoolToken(schoolRaw);
        if (BOON_PATHS.contains(token)) return true;
        // Also match with underscores removed.
        String normalized = token.replace("_", "");
        for (String b : BOON_PATHS) {
            if (normalized.equalsIgnoreCase(b.replace("_", ""))) return true;
        }
        return false;
    }

    /**
     * Tries the simplified token first, then the token without underscores, so school 'Fire_Magic'
     * can find a 'firemagic_path.snbt' entry; null makes the caller warn and insert nothing.
     */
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

    /**
     * Keeps the lowest level per rarity index: 'C: 01 -> 08 U: 13 -> 19 R: 25' → {4→1, 3→13,
     * 2→25}; a reversed band like '08 -> 01' still gives 1, and a repeated letter keeps the
     * smaller of its bands.
     */
    private static Map<Integer, Integer> parseRarityMin(String rest) {
        Map<Integer, Integer> out = new HashMap<>();
        if (rest == null || rest.isBlank()) return out;
        Matcher mb = BAND_RE.matcher(rest);
        while (mb.find()) {
            char letter = Character.toUpperCase(mb.group(1).charAt(0));
            Integer rar = RAR_TO_NUM.get(letter);
            if (rar == null) continue;

            int from = parseLevel(mb.group(2));
            int to = (mb.group(3) != null) ? parseLevel(mb.group(3)) : from;
            int min = Math.min(from, to);

            out.merge(rar, min, Math::min);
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
     * Drops every non-letter before taking the first three, so 'geo' stays 'GEO' and a two-letter
     * school yields only two letters.
     */
    private static String toSch3(String schoolRaw) {
        String cleaned = schoolRaw.replaceAll("[^A-Za-z]", "");
        if (cleaned.length() >= 3) return cleaned.substring(0,3).toUpperCase(Locale.ROOT);
        return cleaned.toUpperCase(Locale.ROOT);
    }

    /**
     * Reads a static String field of QuestIds by name; a missing field, a non-String value or any
     * exception while reading gives null.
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

    /**
     * Strips leading zeros from the quest id and appends a per-quest counter padded to four
     * digits: for quest '00AB12' the first call returns 'AB120001', the next 'AB120002'; counts
     * past 9999 widen to five digits.
     */
    private static String buildRewardId(String questId16, Map<String, Integer> rewardCounterPerQuest) {
        String base = questId16.replaceFirst("^0+", "");
        int n = rewardCounterPerQuest.merge(base, 1, Integer::sum);
        return base + String.format("%04d", n);
    }

    /**
     * SNBT for one item reward: a single irons_spellbooks:scroll whose spell_container holds the
     * spell at the given level, locked, in one slot; the leading tabs indent it as an element of a
     * quest's rewards list.
     */
    private static String buildRewardBlock(String rewardIdHex, String spellId, int level) {
        StringBuilder sb = new StringBuilder();
        sb.append("\t\t\t\t{\n");
        sb.append("\t\t\t\t\tid: \"").append(rewardIdHex).append("\"\n");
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
        sb.append("\t\t\t\t\ttype: \"item\"\n");
        sb.append("\t\t\t\t}\n");
        return sb.toString();
    }

    /**
     * Reads the file fresh, finds the first 'id: "<hex>"', and accepts a 'rewards: [' only if it
     * starts before questEnd, so a later quest's list is not used. Returns the whole new file
     * text, or null when nothing fits.
     */
    private static String insertIntoQuestRewards(Path file, String questHex, String rewardBlock) throws IOException {
        String text = Files.readString(file, StandardCharsets.UTF_8);

        int qPos = text.indexOf("id: \"" + questHex + "\"");
        if (qPos < 0) return null;

        int rewardsHdr = text.indexOf("rewards: [", qPos);
        if (rewardsHdr < 0 || rewardsHdr > QuestTaskAppender.questEnd(text, qPos)) return null;
        int lb = text.indexOf('[', rewardsHdr);
        if (lb < 0) return null;

        // Counts only square brackets, starting at the list's own '[', to find its matching ']';
        // brackets inside quoted strings are counted too.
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
        // No matching ']' before the end of the text.
        if (i >= text.length()) return null;
        int rb = i;

        String body = text.substring(lb + 1, rb);
        String trimmedBody = body.strip();

        StringBuilder out = new StringBuilder(text.length() + rewardBlock.length() + 64);
        // Existing entries are rewritten stripped of surrounding whitespace, with whitespace-only
        // lines emptied; the new block goes last and ']' follows directly after its newline.
        out.append(text, 0, lb + 1).append('\n');
        if (!trimmedBody.isEmpty()) {
            String cleanedBody = trimmedBody.replaceAll("(?m)^[ \\t]*\\R", "\n");
            if (!cleanedBody.endsWith("\n")) cleanedBody += "\n";
            out.append(cleanedBody);
        }
        out.append(rewardBlock);
        out.append(']');
        out.append(text.substring(rb + 1));
        return out.toString();
    }
}
