/*
 * Subscribes on the mod event bus and defers QuestPackInstaller.installPackFilesIfMissing through
 * enqueueWork. The call then runs on the main thread after parallel common setup, not on the
 * event's worker thread.
 */
package net.Talrabex.spellranks.internal;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

@Mod.EventBusSubscriber(modid = ModIds.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class QuestPackBootstrap {
    private QuestPackBootstrap() {}

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        event.enqueueWork(QuestPackInstaller::installPackFilesIfMissing);
    }
}
