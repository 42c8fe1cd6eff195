/*
 * Runs one server with four optional mods reported absent and checks the fallback taken for each.
 * The boot names the absent ids and writes a config file before the server starts, and every test
 * reads that same server. Core crafting is open to each Path, the geode crab marker finishes
 * without spawning, the aqua school does not resolve, and exactly four recipes load.
 */
package net.Talrabex.spellranks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import net.Talrabex.spellranks.common.blockentity.AmethystGeodeCrabMarkerBlockEntity;
import net.Talrabex.spellranks.common.coregate.FTBPathProgress;
import net.Talrabex.spellranks.common.model.PathType;
import net.Talrabex.spellranks.common.util.ThirdPartySchoolLookup;
import net.Talrabex.spellranks.common.worldgen.ModFeatures;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.GeodeConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The branches the mod takes when FTB Quests, Cataclysm, Traveloptics or Create: Wizardry are not installed. */
class AbsentModsTest extends HostTest {
    @BeforeAll
    static void boot() throws Exception {
        // Set ahead of Host.start so the boot already sees these four ids as absent.
        System.setProperty("standin.absent", "ftbquests,cataclysm,traveloptics,create_wizardry");
        Files.createDirectories(runDir.resolve("config"));
        // Written before the start so the Arcane Anvil override is off when recipes load; the
        // recipe assertions below depend on it.
        Files.writeString(runDir.resolve("config/spellranks-common.toml"), "[recipes]\noverrideArcaneAnvilRecipe = false\n");
        server = Host.start(runDir, "Alice");
    }

    @Test
    void withoutFtbQuestsEveryPathMayCraftItsCores() {
        // Each PathType is tried for the same player, with its name as the failure message so a
        // failing Path is named.
        for (PathType p : PathType.values()) assertTrue(FTBPathProgress.canCraftFor(server.m_6846_().m_11255_("Alice"), p), p.name());
    }

    @Test
    void withoutCataclysmTheCrabMarkerSpawnsNothingAndIsDone() {
        ServerLevel level = server.m_129783_();
        // Places the geode feature straight at (8, 20, 8) in the server's level instead of waiting
        // for world generation.
        ModFeatures.AMETHYST_GEODE_WITH_CRAB_MARKER.get().m_142674_(new FeaturePlaceContext<>(level, level.m_213780_(), new BlockPos(8, 20, 8), new GeodeConfiguration(5)));
        // Four ticks give the marker block entity a chance to act before it is inspected.
        for (int i = 0; i < 4; i++) Host.tick(server);
        var marker = (AmethystGeodeCrabMarkerBlockEntity) level.blockEntities().stream().filter(b -> b instanceof AmethystGeodeCrabMarkerBlockEntity).findFirst().orElseThrow();
        assertTrue(marker.m_187480_().m_128471_("Spawned"));
        // Only players may be present; any other entity would mean the marker spawned something.
        assertEquals(0, level.getAllEntities().stream().filter(e -> !(e instanceof net.minecraft.world.entity.player.Player)).count());
    }

    @Test
    void withoutTravelopticsThereIsNoAquaNorCradleAndWithoutCreateWizardryCommonInkLoads() {
        assertNull(ThirdPartySchoolLookup.getAqua());
        // The Arcane Anvil's override is off: Iron's Spellbooks' original recipe at its own id.
        assertEquals(List.of("irons_spellbooks:arcane_anvil", "spellranks:arcane_to_cinder_smelting", "spellranks:common_ink", "spellranks:crying_obsidian"),
                server.recipes.keySet().stream().map(ResourceLocation::toString).toList());
        // The pattern is compared as text, so rows, spaces and quoting must match exactly.
        assertEquals("[\"AAA\",\" D \",\"DDD\"]", server.recipes.get(new ResourceLocation("irons_spellbooks", "arcane_anvil")).get("pattern").toString());
    }
}
