/*
 * Base for the integration test classes. Each subclass's @BeforeAll boots a server into the temp
 * folder and stores it in the static server field. Every helper below reads that field, so none of
 * them can run before boot.
 */
package net.Talrabex.spellranks;

import java.nio.file.Path;
import java.util.Map;

import net.Talrabex.spellranks.common.capability.SpellrankProvider;
import net.Talrabex.spellranks.common.model.PathType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

/** What every test class shares: the run folder, the server its @BeforeAll boots with Host.start, and plain look-ups. */
abstract class HostTest {
    @TempDir
    static Path runDir;
    static MinecraftServer server;

    static ServerPlayer player(String name) {
        return server.m_6846_().m_11255_(name);
    }

    /** Runs a console command; returns what the console printed. */
    static String console(String command) {
        // The console line count taken before the command marks where its output starts. For
        // example, with 10 lines before and 12 after, only the last 2 are returned, joined by
        // newlines.
        int before = server.console.size();
        server.m_129892_().m_230957_(server.m_129893_(), command);
        return String.join("\n", server.console.subList(before, server.console.size()));
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++) Host.tick(server);
    }

    static ItemStack stack(String id) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(id)));
    }

    static Map<PathType, Integer> ranks(Player p) {
        // orElse(null) means a player without the capability makes getAllRanks throw a
        // NullPointerException rather than return an empty map.
        return p.getCapability(SpellrankProvider.SPELLRANK_CAP).orElse(null).getAllRanks();
    }
}
