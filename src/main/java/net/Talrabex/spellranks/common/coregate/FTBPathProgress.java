/*
 * Answers whether a player has completed an FTB Quests quest, chiefly the one tied to each
 * PathType, and MageCoreCraftingGate uses the answer to gate crafting. Quest ids are hex strings
 * from QuestIds, parsed once into IDS, where 0 means unset. Each check finds the server quest
 * file, then the player's TeamData, then asks whether the quest is completed. Most of these steps
 * reach FTB Quests and FTB Teams through reflection with several method-name fallbacks, and each
 * failure turns into null and finally into false. The two public checks differ when FTB Quests is
 * not loaded: canCraftFor allows, isQuestCompleted denies.
 */
package net.Talrabex.spellranks.common.coregate;

import dev.ftb.mods.ftbquests.api.FTBQuestsAPI;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;

import java.lang.reflect.Method;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.Talrabex.spellranks.common.model.PathType;
import net.Talrabex.spellranks.common.quest.QuestIds;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

public final class FTBPathProgress {
    private FTBPathProgress() {

    }
    private static final Logger LOG = Logger.getLogger("Spellranks/FTBPathProgress");

    /**
     * Parses a hex quest id as an unsigned 64-bit value, so "1A" gives 26 and sixteen F digits
     * give -1 as a signed long. Null, blank, "0" and anything that fails to parse all yield 0L,
     * which the checks treat as no quest.
     */
    private static long id(String hex) {
        if (hex == null) return 0L;
        String s = hex.trim();
        if (s.isEmpty() || "0".equals(s)) return 0L;
        try {
            return Long.parseUnsignedLong(s, 16);
        } catch (Exception ignored) {
            return 0L;
        }
    }

    /**
     * Filled once at class load. A PathType left out of the static block maps to null, and
     * canCraftFor denies such paths just as it denies a 0 id.
     */
    private static final Map<PathType, Long> IDS = new EnumMap<>(PathType.class);

    static {
        IDS.put(PathType.EVOCATION, id(QuestIds.ORI_EVO));
        IDS.put(PathType.ENDER, id(QuestIds.ORI_END));
        IDS.put(PathType.HOLY, id(QuestIds.ORI_HOL));
        IDS.put(PathType.NATURE, id(QuestIds.ORI_NAT));
        IDS.put(PathType.FIRE, id(QuestIds.ORI_FIR));
        IDS.put(PathType.BLOOD, id(QuestIds.ORI_BLO));
        IDS.put(PathType.ICE, id(QuestIds.ORI_ICE));
        IDS.put(PathType.LIGHTNING, id(QuestIds.ORI_LIG));
        IDS.put(PathType.AQUA, id(QuestIds.ORI_AQU));
        IDS.put(PathType.ELDRITCH, id(QuestIds.ORI_ELD));
    }


    public static boolean canCraftFor(ServerPlayer player, PathType path) {
        if (player == null || path == null) return false;
        if (!ModList.get().isLoaded("ftbquests")) return true; // If FTB Quests isn't present, don't gate the Mage Cores at all.

        Long questId = IDS.get(path);
        // Once FTB Quests is present, a path with no configured quest is denied, not allowed.
        if (questId == null || questId == 0L) return false;

        try {
            MinecraftServer ms = player.m_20194_();
            if (ms == null) return false;

            // The reflective getServerQuestFile route is tried first and getQuestFile(false)
            // second. Both give null rather than throwing when the method is missing, so the null
            // check after them decides.
            ServerQuestFile file = tryGetServerQuestFile(ms);
            if (file == null) {
                // fallback: API may wrap it
                Object api = dev.ftb.mods.ftbquests.api.FTBQuestsAPI.api();
                Object questFile = invoke(api, "getQuestFile", new Class<?>[]{boolean.class}, new Object[]{false});
                if (questFile instanceof ServerQuestFile sqf) file = sqf;
            }
            if (file == null) {
                LOG.warning("[canCraftFor] Could not obtain ServerQuestFile; denying by default.");
                return false;
            }

            TeamData data = resolveTeamData(file, player);
            if (data == null) {
                LOG.fine("[canCraftFor] TeamData not found for " + player.m_36316_().getName() + "; denying.");
                return false;
            }

            return isCompleted(data, file, questId);
        } catch (Throwable t) {
            LOG.log(Level.WARNING, "[canCraftFor] Error while checking FTB progress", t);
            return false;
        }
    }


    /**
     * Unlike canCraftFor, this takes the id as a hex string on each call and returns false when
     * FTB Quests is absent. A malformed id makes parseUnsignedLong throw, and the outer catch
     * turns that into false; "0" parses to 0, which isCompleted refuses.
     */
    public static boolean isQuestCompleted(ServerPlayer player, String questIdHex) {
        try {
            if (player == null || questIdHex == null || questIdHex.isEmpty()) return false;
            if (!ModList.get().isLoaded("ftbquests")) return false;

            MinecraftServer server = player.m_20194_();
            if (server == null) return false;

            ServerQuestFile file = tryGetServerQuestFile(server);
            if (file == null) {
                Object api = dev.ftb.mods.ftbquests.api.FTBQuestsAPI.api();
                Object questFile = invoke(api, "getQuestFile", new Class<?>[]{boolean.class}, new Object[]{false});
                if (questFile instanceof ServerQuestFile sqf) file = sqf;
            }
            if (file == null) return false;

            TeamData data = resolveTeamData(file, player);
            if (data == null) return false;

            long questId = Long.parseUnsignedLong(questIdHex, 16);
            return isCompleted(data, file, questId);
        } catch (Throwable t) {
            return false;
        }
    }


    /**
     * Returns null when the API call fails, the method is missing or the result is not a
     * ServerQuestFile, so callers can fall back to another route.
     */
    private static ServerQuestFile tryGetServerQuestFile(MinecraftServer server) {
        try {
            Object api = dev.ftb.mods.ftbquests.api.FTBQuestsAPI.api();

            // getServerQuestFile(MinecraftServer), looked up reflectively
            Object file = invoke(api, "getServerQuestFile", new Class<?>[]{MinecraftServer.class}, new Object[]{server});
            return (file instanceof ServerQuestFile) ? (ServerQuestFile) file : null;
        } catch (Throwable ignored) {
            return null;
        }
    }



    private static boolean isCompleted(TeamData data, ServerQuestFile file, long questId) {
        // 0 is the unset marker produced by id, so it never reaches getQuest.
        if (questId == 0L) return false;
        dev.ftb.mods.ftbquests.quest.Quest q = file.getQuest(questId);
        // A quest id that the file does not know counts as not completed.
        return q != null && data.isCompleted(q);
    }

    /**
     * Tries four ways to find TeamData in a fixed order and returns the first non-null result.
     * First the API's getTeamData(player), then the API's team id looked up in the file, then the
     * player's FTB Teams team as an object and as a key taken from it, and last the player's UUID
     * as an object and as a string. Each way has its own catch, so a failure in one only moves on
     * to the next.
     */
    private static TeamData resolveTeamData(ServerQuestFile file, ServerPlayer player) {
        // API: getTeamData(ServerPlayer)
        try {
            Object api = dev.ftb.mods.ftbquests.api.FTBQuestsAPI.api();
            Object td = invoke(api, "getTeamData", new Class<?>[]{ServerPlayer.class}, new Object[]{player});
            if (td instanceof TeamData) return (TeamData) td;
        } catch (Throwable ignored) {}

        // API: getTeamId(ServerPlayer), then look up by that id
        try {
            Object api = dev.ftb.mods.ftbquests.api.FTBQuestsAPI.api();
            Object teamId = invoke(api, "getTeamId", new Class<?>[]{ServerPlayer.class}, new Object[]{player});
            TeamData td = getTeamDataByKey(file, teamId);
            if (td != null) return td;
        } catch (Throwable ignored) {}

        // FTB Teams fallback
        try {
            Object team = getFTBTeamForPlayer(player.m_20148_());
            if (team != null) {
                TeamData td = getTeamDataByKey(file, team);
                if (td != null) return td;

                Object key = extractPossibleTeamKey(team);
                td = getTeamDataByKey(file, key);
                if (td != null) return td;
            }
        } catch (Throwable ignored) {}

        // Last attempt: by the player's UUID
        try {
            TeamData td = getTeamDataByKey(file, player.m_20148_());
            if (td != null) return td;
            return getTeamDataByKey(file, player.m_20148_().toString());
        } catch (Throwable ignored) {}

        return null;
    }

    // ============= Helpers for TeamData keying =============

    // Try invoking common method names in ServerQuestFile that accept a key or team object.
    private static TeamData getTeamDataByKey(ServerQuestFile file, Object key) {
        // The lookup uses the key's exact runtime class as the parameter type, because getMethod
        // matches declared types exactly. A boxed Long key will not find a method that takes long,
        // which is why the String and UUID cases below retry with other signatures. For each
        // signature getOrCreateTeamData is tried before getTeamData.
        if (key == null) return null;
        // 1) exact type
        TeamData td = (TeamData) tryInvoke(file, "getOrCreateTeamData", new Class<?>[]{key.getClass()}, new Object[]{key});
        if (td != null) return td;
        td = (TeamData) tryInvoke(file, "getTeamData", new Class<?>[]{key.getClass()}, new Object[]{key});
        if (td != null) return td;

        // 2) variants if String/long forms
        if (key instanceof String s) {
            // A hex string key such as "1A" is retried as the long 26; a non-hex string throws and
            // is skipped.
            try { long l = Long.parseUnsignedLong(s, 16);
                td = (TeamData) tryInvoke(file, "getOrCreateTeamData", new Class<?>[]{long.class}, new Object[]{l});
                if (td != null) return td;
                td = (TeamData) tryInvoke(file, "getTeamData", new Class<?>[]{long.class}, new Object[]{l});
                if (td != null) return td;
            } catch (Exception ignore) {}
        }
        if (key instanceof java.util.UUID u) {
            // A UUID key is retried in its string form.
            String s = u.toString();
            td = (TeamData) tryInvoke(file, "getOrCreateTeamData", new Class<?>[]{String.class}, new Object[]{s});
            if (td != null) return td;
            td = (TeamData) tryInvoke(file, "getTeamData", new Class<?>[]{String.class}, new Object[]{s});
            if (td != null) return td;
        }

        return null;
    }

    // FTB Teams: obtain the player's team via reflection
    private static Object getFTBTeamForPlayer(UUID playerUuid) {
        try {
            // Loading the class by name keeps FTB Teams optional: if it is absent, forName throws
            // and the method returns null.
            Class<?> apiCls = Class.forName("dev.ftb.mods.ftbteams.api.FTBTeamsAPI");
            // static accessor is api() or get()
            Method get = findStatic(apiCls, "api", "get");
            Object api = get.invoke(null);

            Method mgrM = api.getClass().getMethod("getManager");
            Object mgr = mgrM.invoke(api);

            try {
                // getTeamForPlayer is looked up first with a UUID parameter and then with an
                // Object parameter. Whatever it returns is passed back unchanged.
                Method m = mgr.getClass().getMethod("getTeamForPlayer", UUID.class);
                return m.invoke(mgr, playerUuid);
            } catch (NoSuchMethodException ignored) {}

            Method m = mgr.getClass().getMethod("getTeamForPlayer", Object.class);
            return m.invoke(mgr, playerUuid);
        } catch (Throwable ignored) {
            return null;
        }
    }

    // Extract a plausible key from a FTB Teams "Team" object
    private static Object extractPossibleTeamKey(Object team) {
        // Common getters on Team
        for (String name : new String[]{"getId", "getTeamId", "getUUID", "getUuid", "getIdAsLong", "getLongId"}) {
            // The first getter in the listed order that exists and returns a non-null value wins;
            // getters that are missing or throw are skipped.
            try {
                Method m = team.getClass().getMethod(name);
                Object v = m.invoke(team);
                if (v == null) continue;
                return v;
            } catch (Throwable ignored) {}
        }
        // fallback
        try { return team.toString(); } catch (Throwable ignored) { return null; }
    }

    // ============= Tiny reflection helpers =============

    private static Method findStatic(Class<?> c, String... names) throws NoSuchMethodException {
        // Only public no-argument methods are found, and the caller invokes the result with a null
        // target, which works only for a static method. With the names api and get, failure
        // reports "no static method: api/get".
        for (String n : names) {
            try { return c.getMethod(n);
            } catch (NoSuchMethodException ignored) {}
        }
        throw new NoSuchMethodException("no static method: " + String.join("/", names));
    }

    private static Object invoke(Object target, String name, Class<?>[] sig, Object[] args) {
        try {
            // getMethod on the runtime class finds only public methods with exactly this
            // signature. A null target, a missing method or an exception thrown by the method all
            // return null, so a null result cannot tell a missing method from one that returned
            // null.
            Method m = target.getClass().getMethod(name, sig);
            return m.invoke(target, args);
        } catch (Throwable ignored) { return null; }
    }

    private static Object tryInvoke(Object target, String name, Class<?>[] sig, Object[] args) {
        // invoke already catches everything, so this wrapper returns exactly what invoke returns;
        // callers cast the result to TeamData.
        try { return invoke(target, name, sig, args); } catch (Throwable ignored) { return null; }
    }
}
