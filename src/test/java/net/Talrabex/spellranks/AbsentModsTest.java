package net.Talrabex.spellranks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
    static void boot() {
        System.setProperty("standin.absent", "ftbquests,cataclysm,traveloptics,create_wizardry");
        server = Host.start(runDir, "Alice");
    }

    @Test
    void withoutFtbQuestsEveryPathMayCraftItsCores() {
        for (PathType p : PathType.values()) assertTrue(FTBPathProgress.canCraftFor(server.m_6846_().m_11255_("Alice"), p), p.name());
    }

    @Test
    void withoutCataclysmTheCrabMarkerSpawnsNothingAndIsDone() {
        ServerLevel level = server.m_129783_();
        ModFeatures.AMETHYST_GEODE_WITH_CRAB_MARKER.get().m_142674_(new FeaturePlaceContext<>(level, level.m_213780_(), new BlockPos(8, 20, 8), new GeodeConfiguration(5)));
        for (int i = 0; i < 4; i++) Host.tick(server);
        var marker = (AmethystGeodeCrabMarkerBlockEntity) level.blockEntities().stream().filter(b -> b instanceof AmethystGeodeCrabMarkerBlockEntity).findFirst().orElseThrow();
        assertTrue(marker.m_187480_().m_128471_("Spawned"));
        assertEquals(0, level.getAllEntities().stream().filter(e -> !(e instanceof net.minecraft.world.entity.player.Player)).count());
    }

    @Test
    void withoutTravelopticsThereIsNoAquaAndWithoutCreateWizardryCommonInkLoads() {
        assertNull(ThirdPartySchoolLookup.getAqua());
        assertTrue(server.recipes.containsKey(new ResourceLocation("spellranks", "common_ink")));
    }
}
