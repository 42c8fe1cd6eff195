// Stand-in for FTB Quests' FTBQuestsAPI: reaches the server's quest file and a player's progress.
package dev.ftb.mods.ftbquests.api;

import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class FTBQuestsAPI {
    private static final API API = new API();

    private FTBQuestsAPI() {
    }

    public static API api() {
        return API;
    }

    public static final class API {
        private API() {
        }

        /** The server's quest file; there is no client-side quest file in this stand-in. */
        public ServerQuestFile getQuestFile(boolean isClient) {
            return isClient ? null : ServerQuestFile.INSTANCE;
        }

        public ServerQuestFile getServerQuestFile(MinecraftServer server) {
            ServerQuestFile file = ServerQuestFile.INSTANCE;
            return file != null && file.server == server ? file : null;
        }

        public TeamData getTeamData(ServerPlayer player) {
            ServerQuestFile file = ServerQuestFile.INSTANCE;
            return file == null ? null : file.getOrCreateTeamData(player.m_20148_());
        }
    }
}
