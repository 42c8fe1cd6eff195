/*
 * Subscribes on the mod event bus and runs the Item Obliterator config install during mod
 * construction, which comes before common setup.
 */
package net.Talrabex.spellranks.internal;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLConstructModEvent;

@Mod.EventBusSubscriber(modid = ModIds.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ItemObliteratorEarlyBootstrap {
    private ItemObliteratorEarlyBootstrap() {}

    @SubscribeEvent
    public static void onConstruct(FMLConstructModEvent event) {
        ItemObliteratorConfigInstaller.installEarly();
    }
}
