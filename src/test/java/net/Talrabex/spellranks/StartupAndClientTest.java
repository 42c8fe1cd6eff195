/*
 * Checks what happens at startup and on the client for one hosted server with Alice and Bob.
 * Before the server starts, boot seeds the config folder with the untouched item obliterator
 * template and a puffish_skills config that has warnings on, so the startup installer and cleaner
 * have files to act on. The tests then check those files and call the installer and cleaner again
 * under system-property switches. They also check that FTB Teams party join and invite are
 * refused, and that JEI info pages, the curio renderer and the language pack order are in place.
 */
package net.Talrabex.spellranks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.redspace.ironsspellbooks.render.SpellBookCurioRenderer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import mezz.jei.Jei;
import net.Talrabex.spellranks.internal.ItemObliteratorConfigInstaller;
import net.Talrabex.spellranks.internal.PufferfishConfigCleaner;
import net.Talrabex.spellranks.item.ModItems;
import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;
import top.theillusivec4.curios.api.client.CuriosRendererRegistry;

/** Startup installers, the FTB Teams party lock, JEI info pages and client resources. */
class StartupAndClientTest extends HostTest {
    /**
     * The exact text treated as the untouched template: at startup it is replaced by the embedded
     * file and saved as .bak_original, while a file with other content is left alone.
     */
    static final String TEMPLATE = "{\n  // the original template\n  \"blacklisted_items\": [\"examplemod:example_item\"]\n}\n";
    static Path config;

    @BeforeAll
    static void boot() throws Exception {
        config = runDir.resolve("config");
        // Every file here must exist before Host.start, because the installer and cleaner act
        // during startup and the first test only inspects the results.
        Files.createDirectories(config.resolve("puffish_skills"));
        Files.writeString(config.resolve("item_obliterator.json5"), TEMPLATE);
        // A puffish_skills config with show_warnings true is the one the cleaner deletes; with
        // false it is kept, as the second test shows.
        Files.writeString(config.resolve("puffish_skills/config.json"), "{\"show_warnings\": true}");
        server = Host.start(runDir, "Alice", "Bob");
    }

    static String embedded() throws Exception {
        // The bundled json5 read from the classpath through the installer's class; this is the
        // content an install writes.
        return new String(ItemObliteratorConfigInstaller.class.getResourceAsStream("/assets/spellranks/embedded-configs/item_obliterator.json5").readAllBytes());
    }

    @Test
    void startReplacesTheOriginalItemObliteratorTemplateAndDeletesThePufferfishWarning() throws Exception {
        assertEquals(embedded(), Files.readString(config.resolve("item_obliterator.json5")));
        assertEquals(TEMPLATE, Files.readString(config.resolve("item_obliterator.json5.bak_original")));
        assertFalse(Files.exists(config.resolve("puffish_skills/config.json")));
    }

    @Test
    void installerAndCleanerLeaveUserFilesAloneAndObeyTheirSwitches() throws Exception {
        Path io = config.resolve("item_obliterator.json5");
        // A user-edited blacklist differs from the template, so installEarly keeps it even under
        // the default switches.
        Files.writeString(io, "{\"blacklisted_items\": [\"minecraft:stick\"]}");
        ItemObliteratorConfigInstaller.installEarly();
        assertEquals("{\"blacklisted_items\": [\"minecraft:stick\"]}", Files.readString(io));

        Files.writeString(io, TEMPLATE);
        // With overwriteIOConfig false, even the untouched template is not replaced.
        System.setProperty("spellranks.overwriteIOConfig", "false");
        ItemObliteratorConfigInstaller.installEarly();
        assertEquals(TEMPLATE, Files.readString(io));

        Files.delete(io);
        // With installIOConfig false, a missing file is not created. Once that switch is cleared,
        // installEarly writes the embedded file while overwriteIOConfig is still false, so the
        // overwrite switch only governs files that already exist.
        System.setProperty("spellranks.installIOConfig", "false");
        ItemObliteratorConfigInstaller.installEarly();
        assertFalse(Files.exists(io));
        System.clearProperty("spellranks.installIOConfig");
        ItemObliteratorConfigInstaller.installEarly();
        assertEquals(embedded(), Files.readString(io));
        // Cleared so that later installer runs in this JVM see the defaults.
        System.clearProperty("spellranks.overwriteIOConfig");

        Path pf = config.resolve("puffish_skills/config.json");
        Files.writeString(pf, "{\"show_warnings\": false}");
        PufferfishConfigCleaner.deleteWarningFileIfPresent();
        // show_warnings false keeps the file in place.
        assertTrue(Files.exists(pf));
    }

    @Test
    void partyJoinAndInviteAreRefusedOtherFtbTeamsCommandsWork() {
        ServerPlayer alice = server.m_6846_().m_11255_("Alice");
        server.m_6846_().m_5749_(alice.m_36316_());
        // Each refused line returns 0 and leaves "Incorrect argument for command" as Alice's last
        // chat line. With join and invite unusable, the dispatcher matches ftbteams and then
        // party, stops there with input left over, and reports an unknown argument rather than an
        // unknown command.
        assertEquals(0, server.m_129892_().m_230957_(alice.m_20203_(), "ftbteams party join mages"));
        assertEquals(0, server.m_129892_().m_230957_(alice.m_20203_(), "ftbteams party invite Bob"));
        assertTrue(alice.chat.get(alice.chat.size() - 1).getString().startsWith("Incorrect argument for command"));
        // Other ftbteams commands still run and answer normally.
        server.m_129892_().m_230957_(alice.m_20203_(), "ftbteams info");
        assertEquals("Alice is not in a party", alice.chat.get(alice.chat.size() - 1).getString());

        // Another world started in the same session builds its commands anew: they are locked there too.
        MinecraftServer next = new MinecraftServer(server.m_206579_());
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(next.m_129892_().m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(next));
        assertEquals(0, next.m_129892_().m_230957_(alice.m_20203_(), "ftbteams party join mages"));
    }

    @Test
    void jeiShowsGuidesClientSetupRegistersTheBookRendererAndTheTomePackIsOnTop() {
        Set<Item> withGuide = Jei.INFO_PAGES.stream().map(p -> p.stack().m_41720_()).collect(Collectors.toSet());
        List<Item> potionsAndCores = ForgeRegistries.ITEMS.getKeys().stream()
                .filter(id -> id.m_135827_().equals("spellranks") && id.m_135815_().matches("rank_\\d_mage_(potion|core)_.*"))
                .map(ForgeRegistries.ITEMS::getValue).toList();
        // The count of matching potion and core items is pinned, so a missing or extra item fails
        // before the JEI check.
        assertEquals(96, potionsAndCores.size());
        assertTrue(withGuide.containsAll(potionsAndCores));
        // An untranslated key would come back as itself, starting with "item.", so this proves the
        // guide text exists.
        assertFalse(Language.m_128107_().m_6834_("item.spellranks.rank_4_mage_potion_channelist.guide").startsWith("item."));

        assertTrue(CuriosRendererRegistry.getRenderer(ModItems.THE_GREAT_UTIL.get()).orElse(null) instanceof SpellBookCurioRenderer);

        var packs = Minecraft.m_91087_().resourcePacks;
        // The tome language override is the last resource pack in the list; the Thorns of Oblivion
        // line below must come from it.
        assertEquals("spellranks_tome_lang_override", packs.get(packs.size() - 1).m_10446_());
        assertTrue(Language.m_128107_().m_6834_("item.traveloptics.thorns_of_oblivion.jei_info").startsWith("Forged on the Arcane Anvil"));
    }
}
