/*
 * Registers, during client setup, the spellbook Curios renderer for the THE_GREAT_UTIL item.
 */
package net.Talrabex.spellranks.client;

import io.redspace.ironsspellbooks.render.SpellBookCurioRenderer;

import net.Talrabex.spellranks.item.ModItems;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import top.theillusivec4.curios.api.client.CuriosRendererRegistry;

@Mod.EventBusSubscriber(modid = "spellranks", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class SpellranksClientSetup {
    // Enregistre le renderer Curios du spellbook pour THE_GREAT_UTIL
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent evt) {
        // enqueueWork defers the registration to the main thread, because Forge runs mod setup
        // handlers in parallel.
        evt.enqueueWork(() -> CuriosRendererRegistry.register(
                ModItems.THE_GREAT_UTIL.get(),
                SpellBookCurioRenderer::new
        ));
    }
}
