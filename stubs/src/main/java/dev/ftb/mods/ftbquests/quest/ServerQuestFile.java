// Stand-in for FTB Quests' ServerQuestFile: the quests read from the chapter SNBT files, and each player's progress.
package dev.ftb.mods.ftbquests.quest;

import com.mojang.logging.LogUtils;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;
import net.minecraft.server.MinecraftServer;

/**
 * Keeps only the id of each quest, plus completion sets held in memory for each player, which are
 * replaced on every load. FTB Quests also reads chapters, tasks and rewards, and saves team
 * progress with the world.
 */
public class ServerQuestFile {
    public static ServerQuestFile INSTANCE;

    public final MinecraftServer server;
    private final Map<Long, Quest> quests = new LinkedHashMap<>();
    private final Map<UUID, TeamData> teamData = new HashMap<>();

    private ServerQuestFile(MinecraftServer server) {
        this.server = server;
    }

    /** Reads every quest of {@code <dir>/chapters/*.snbt} (the entries of each chapter's "quests" list). */
    public static void load(MinecraftServer server, Path dir) {
        ServerQuestFile file = new ServerQuestFile(server);
        Path chapters = dir.resolve("chapters");
        if (Files.isDirectory(chapters)) {
            try (Stream<Path> files = Files.list(chapters)) {
                for (Path p : files.filter(f -> f.toString().endsWith(".snbt")).sorted().toList()) {
                    try {
                        if (!(new Snbt(Files.readString(p, StandardCharsets.UTF_8)).value() instanceof Map<?, ?> chapter)) continue;
                        if (!(chapter.get("quests") instanceof List<?> list)) continue;
                        for (Object q : list) {
                            if (q instanceof Map<?, ?> quest && quest.get("id") instanceof String hex) {
                                long id = Long.parseUnsignedLong(hex, 16);
                                file.quests.put(id, new Quest(id));
                            }
                        }
                    } catch (RuntimeException e) {
                        LogUtils.getLogger().warn("Skipping quest chapter {}: {}", p, e.toString());
                    }
                }
            } catch (IOException e) {
                LogUtils.getLogger().warn("Could not read quest chapters in {}", chapters, e);
            }
        }
        LogUtils.getLogger().info("Loaded {} quests from {}", file.quests.size(), chapters);
        INSTANCE = file;
    }

    public Quest getQuest(long id) {
        return quests.get(id);
    }

    public TeamData getOrCreateTeamData(UUID id) {
        return teamData.computeIfAbsent(id, k -> new TeamData());
    }

    /** A small SNBT reader: compounds become maps, lists lists, quoted and bare values strings. */
    private static final class Snbt {
        private final String s;
        private int pos;

        Snbt(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            if (pos >= s.length()) throw new IllegalArgumentException("unexpected end at " + pos);
            char c = s.charAt(pos);
            if (c == '{') {
                pos++;
                Map<String, Object> map = new LinkedHashMap<>();
                while (true) {
                    skip();
                    if (peek() == '}') {
                        pos++;
                        return map;
                    }
                    String key = peek() == '"' || peek() == '\'' ? quoted() : bare();
                    skip();
                    if (peek() != ':') throw new IllegalArgumentException("expected ':' at " + pos);
                    pos++;
                    map.put(key, value());
                }
            }
            if (c == '[') {
                pos++;
                if (pos + 1 < s.length() && s.charAt(pos + 1) == ';' && "BIL".indexOf(s.charAt(pos)) >= 0) pos += 2;
                List<Object> list = new ArrayList<>();
                while (true) {
                    skip();
                    if (peek() == ']') {
                        pos++;
                        return list;
                    }
                    list.add(value());
                }
            }
            return c == '"' || c == '\'' ? quoted() : bare();
        }

        private char peek() {
            if (pos >= s.length()) throw new IllegalArgumentException("unexpected end at " + pos);
            return s.charAt(pos);
        }

        private void skip() {
            while (pos < s.length() && (Character.isWhitespace(s.charAt(pos)) || s.charAt(pos) == ',')) pos++;
        }

        private String quoted() {
            char q = s.charAt(pos++);
            StringBuilder sb = new StringBuilder();
            while (peek() != q) {
                char c = s.charAt(pos++);
                sb.append(c == '\\' ? s.charAt(pos++) : c);
            }
            pos++;
            return sb.toString();
        }

        private String bare() {
            int start = pos;
            while (pos < s.length() && !Character.isWhitespace(s.charAt(pos)) && ",:{}[]".indexOf(s.charAt(pos)) < 0) pos++;
            if (pos == start) throw new IllegalArgumentException("unexpected '" + s.charAt(pos) + "' at " + pos);
            return s.substring(start, pos);
        }
    }
}
