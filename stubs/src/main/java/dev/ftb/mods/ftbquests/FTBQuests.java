// Stand-in for FTB Quests' main class: loads the quest files when the server starts and registers its command.
package dev.ftb.mods.ftbquests;

import dev.ftb.mods.ftbquests.command.FTBQuestsCommands;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod("ftbquests")
public class FTBQuests {
    public FTBQuests(FMLJavaModLoadingContext ctx) {
        MinecraftForge.EVENT_BUS.addListener(this::onServerStarting);
        MinecraftForge.EVENT_BUS.addListener(this::onRegisterCommands);
    }

    private void onServerStarting(ServerStartingEvent event) {
        ServerQuestFile.load(event.getServer(), FMLPaths.GAMEDIR.get().resolve("config/ftbquests/quests"));
    }

    private void onRegisterCommands(RegisterCommandsEvent event) {
        FTBQuestsCommands.register(event.getDispatcher());
    }
}
