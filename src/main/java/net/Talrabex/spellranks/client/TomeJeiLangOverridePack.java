/*
 * Adds a client resource pack built from a folder inside the spellranks mod file to the pack
 * repository. The pack is placed at the top position so that its language entries win over those
 * of lower packs. Only the CLIENT_RESOURCES pack finder event is handled.
 */
package net.Talrabex.spellranks.client;

import java.nio.file.Path;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-only resource pack added at the top position; overrides lang keys for the TOME JEI text.
 */
@Mod.EventBusSubscriber(modid = "spellranks", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class TomeJeiLangOverridePack {
    private TomeJeiLangOverridePack() {}

    @SubscribeEvent
    public static void onAddPackFinders(final AddPackFindersEvent event) {
        // Server data pack discovery fires the same event, and this pack holds only client
        // resources.
        if (event.getPackType() != PackType.CLIENT_RESOURCES) {
            return;
        }
        // Resolves the pack folder inside the spellranks mod file; this assumes that mod is
        // loaded.
        Path packPath = ModList.get().getModFileById("spellranks").getFile().findResource("resourcepacks/spellranks_tome_lang_override");
        event.addRepositorySource(consumer -> {
            // The true argument marks the pack as required, and Position.TOP puts it above other
            // packs so its lang keys override theirs.
            Pack pack = Pack.m_245429_(
                    "spellranks_tome_lang_override",
                    Component.m_237113_("Spellranks: TOME JEI Text Fix"),
                    true,
                    id -> new PathPackResources(id, packPath, true),
                    PackType.CLIENT_RESOURCES,
                    Pack.Position.TOP,
                    PackSource.f_10528_);
            // A null result means no pack was built, so nothing is offered to the repository.
            if (pack != null) {
                consumer.accept(pack);
            }
        });
    }
}
