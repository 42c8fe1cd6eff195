/*
 * Checks the installer that writes a built-in FTB Quests pack into config/ftbquests on server
 * start, triggered by posting server events on the Forge bus. Boot leaves a chapter of the user's
 * own in the quests folder so its backup can be seen. The marker file records the version, the
 * reward setting and one line per spell, and the task and reward appenders write scroll tasks and
 * rewards into quest blocks from those lines. Tests read chapter files back as text and cut out
 * one quest block by id to inspect it.
 */
package net.Talrabex.spellranks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import net.Talrabex.spellranks.common.coregate.FTBPathProgress;
import net.Talrabex.spellranks.common.model.PathType;
import net.Talrabex.spellranks.common.quest.QuestIds;
import net.Talrabex.spellranks.config.SpellranksConfig;
import net.Talrabex.spellranks.internal.QuestRewardAppender;
import net.Talrabex.spellranks.internal.QuestTaskAppender;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The built-in FTB Quests pack is installed on server start, and quest progress gates Paths. */
class QuestPackTest extends HostTest {
    /**
     * The ftbquests config folder, its quests folder and the marker file, all set at boot.
     */
    static Path ftb, quests, marker;

    @BeforeAll
    static void boot() throws Exception {
        ftb = runDir.resolve("config/ftbquests");
        quests = ftb.resolve("quests");
        marker = ftb.resolve(".spellranks_quests_installed.txt");
        Files.createDirectories(quests.resolve("chapters"));
        // A chapter written before start, which the install is expected to move into a backup.
        Files.writeString(quests.resolve("chapters/my_own.snbt"), "{ quests: [ ] }");
        server = Host.start(runDir, "Alice");
    }

    static String read(String chapter) throws Exception {
        // Chapters are named after their Path: read("fire") reads fire_path.snbt.
        return Files.readString(quests.resolve("chapters/" + chapter + "_path.snbt"));
    }

    /** The quest block with this id, up to the next quest. */
    static String quest(String text, String id) {
        int at = text.indexOf("id: \"" + id + "\"");
        // The next quest starts at a tab-indented opening brace followed by an id line. Without
        // one, the block runs to the end of the text. An id that is absent gives -1 for at, and
        // substring then throws.
        int next = text.indexOf("\n\t\t{\n\t\t\tid:", at);
        return text.substring(at, next < 0 ? text.length() : next);
    }

    static boolean backedUp(String chapter) throws Exception {
        // Looks in every entry of quests_backup for the chapter. The try block closes the
        // directory stream.
        try (Stream<Path> s = Files.list(ftb.resolve("quests_backup"))) {
            return s.anyMatch(b -> Files.exists(b.resolve("chapters/" + chapter)));
        }
    }

    /** The server closes and opens again: the installer runs once more. */
    static void restart() {
        // Posting stopped and then about-to-start reruns the handlers for those events on the same
        // server object.
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
    }

    @Test
    void serverStartInstallsThePackWithSpellTasksAndScrollRewards() throws Exception {
        try (Stream<Path> s = Files.list(quests.resolve("chapters"))) {
            // 15 chapter files ending in _path.snbt are expected.
            assertEquals(15, s.filter(p -> p.toString().endsWith("_path.snbt")).count());
        }
        assertFalse(Files.exists(quests.resolve("chapters/my_own.snbt")));
        assertTrue(backedUp("my_own.snbt"));
        List<String> lines = Files.readAllLines(marker);
        // The marker's first two lines hold the version and the reward setting. Later lines each
        // hold a spell id, a school, craftability and bands such as C: 01->02.
        assertEquals(List.of("version: 1.0.0", "reward_config: on"), lines.subList(0, 2));
        assertTrue(lines.contains("irons_spellbooks:firebolt    fire craftable C: 01->02 , U: 03->04 , R: 05->06 , E: 07->08 , L: 09->10"), lines.toString());

        String fire = read("fire");
        // The MR4 fire quest must contain a task entry with this id, followed by an item.
        assertTrue(quest(fire, QuestIds.MR4_FIR).contains("id: \"4649524D52340001\"\n\t\t\t\t\titem: {"));
        // Firebolt must appear in the MR4 fire quest at level 2 and in the CR2 fire quest at level
        // 5.
        assertTrue(quest(fire, QuestIds.MR4_FIR).contains("id: \"irons_spellbooks:firebolt\"\n\t\t\t\t\t\t\t\t\tindex: 0\n\t\t\t\t\t\t\t\t\tlevel: 2"));
        assertTrue(quest(fire, QuestIds.CR2_FIR).contains("id: \"irons_spellbooks:firebolt\"\n\t\t\t\t\t\t\t\t\tindex: 0\n\t\t\t\t\t\t\t\t\tlevel: 5"));
        // Quest id strings are hex. Parsed as an unsigned long, this one must resolve in the
        // loaded quest file.
        assertNotNull(ServerQuestFile.INSTANCE.getQuest(Long.parseUnsignedLong(QuestIds.CR2_FIR, 16)));
    }

    @Test
    void oriQuestProgressGatesPaths() {
        ServerPlayer alice = server.m_6846_().m_11255_("Alice");
        // canCraftFor ICE follows the ORI_ICE quest: false at first, true once it is completed,
        // false again after a reset. FIRE stays false throughout.
        assertFalse(FTBPathProgress.canCraftFor(alice, PathType.ICE));
        server.m_129892_().m_230957_(server.m_129893_(), "ftbquests change_progress Alice complete " + QuestIds.ORI_ICE);
        assertTrue(FTBPathProgress.canCraftFor(alice, PathType.ICE));
        assertTrue(FTBPathProgress.isQuestCompleted(alice, QuestIds.ORI_ICE));
        assertFalse(FTBPathProgress.canCraftFor(alice, PathType.FIRE));
        server.m_129892_().m_230957_(server.m_129893_(), "ftbquests change_progress Alice reset " + QuestIds.ORI_ICE);
        assertFalse(FTBPathProgress.canCraftFor(alice, PathType.ICE) || FTBPathProgress.isQuestCompleted(alice, QuestIds.ORI_ICE));
        // Boon Paths have no ORI quest; a bad id is never complete.
        assertFalse(FTBPathProgress.canCraftFor(alice, PathType.SUMMONER) || FTBPathProgress.isQuestCompleted(alice, "xyz"));
    }

    @Test
    void theMarkerDecidesWhetherToReinstall() throws Exception {
        restart(); // into a known state: the marker matches
        Path sentinel = quests.resolve("chapters/sentinel.snbt");
        Files.writeString(sentinel, "{ }");
        // With the marker matching, a second start leaves the extra chapter in place and backs
        // nothing up.
        restart();
        assertTrue(Files.exists(sentinel) && !backedUp("sentinel.snbt"));

        // Turning off the reward appender changes the marker: backed up, reinstalled, no rewards.
        SpellranksConfig.COMMON.enableQuestRewardAppender.set(false);
        restart();
        assertTrue(!Files.exists(sentinel) && backedUp("sentinel.snbt"));
        assertEquals("reward_config: off", Files.readAllLines(marker).get(1));
        // With rewards off, CR2 loses firebolt, while MR2 still has it.
        assertFalse(quest(read("fire"), QuestIds.CR2_FIR).contains("firebolt"));
        assertTrue(quest(read("fire"), QuestIds.MR2_FIR).contains("firebolt"));

        // The auto-installer switched off leaves everything alone, even with a changed marker.
        SpellranksConfig.COMMON.enableQuestRewardAppender.set(true);
        SpellranksConfig.COMMON.disableFtbQuestsAutoInstaller.set(true);
        Files.writeString(sentinel, "{ }");
        restart();
        // The flag is switched back right after the restart and before the assertions, so a
        // failing assertion cannot leave the installer off for later starts.
        SpellranksConfig.COMMON.disableFtbQuestsAutoInstaller.set(false);
        assertTrue(Files.exists(sentinel));
        assertEquals("reward_config: off", Files.readAllLines(marker).get(1));
        // With the installer on again, the next start sees the changed reward setting and rewrites
        // the marker to on.
        restart();
        assertEquals("reward_config: on", Files.readAllLines(marker).get(1));
    }

    @Test
    void appendersFollowTheMarkerLines() throws Exception {
        // The marker is saved here and written back once the appenders have run, so later starts
        // see the installed marker.
        List<String> saved = Files.readAllLines(marker);
        Path eld = quests.resolve("chapters/eldritch_path.snbt");
        Path sum = quests.resolve("chapters/summoner_path.snbt");
        Path evo = quests.resolve("chapters/evocation_path.snbt");
        // Three chapters are reset from the mod's bundled resources, so changes from earlier tests
        // do not affect the checks.
        for (Path p : List.of(eld, sum, evo))
            Files.copy(Path.of(getClass().getResource("/assets/spellranks/ftbquests/quests/chapters/" + p.getFileName()).toURI()), p,
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Rank 2's quests lose their lists: what they would get goes nowhere, not into a later quest's list.
        Files.writeString(evo, Files.readString(evo).replace("id: \"" + QuestIds.CR2_EVO + "\"\n\t\t\trewards: [ ]", "id: \"" + QuestIds.CR2_EVO + "\"")
                .replace("id: \"" + QuestIds.MR2_EVO + "\"\n\t\t\ttasks: [ ]", "id: \"" + QuestIds.MR2_EVO + "\""));
        // Four spell lines: an uncraftable eldritch spell, a craftable evocation summon, firebolt
        // under evocation with only an R band, and a spell of an unknown school.
        Files.write(marker, List.of("version: x", "reward_config: on",
                "irons_spellbooks:sonic_boom    eldritch uncraftable R: 01 , E: 02 , L: 03",
                "irons_spellbooks:summon_vex    evocation craftable C: 01 , U: 02->03 , L: 05",
                "irons_spellbooks:firebolt    evocation craftable R: 05",
                "irons_spellbooks:mystery    unknown_school craftable C: 01"));
        // Tasks are applied before rewards, and both read the marker just written to disk.
        QuestTaskAppender.applyTasksFromMarker();
        QuestRewardAppender.applyRewardsFromMarker();
        Files.write(marker, saved);

        // Uncraftable: tasks only for Epic and Legendary; a reward only for Legendary, and only when there is an Epic band.
        String eldritchText = read("eldritch");
        assertFalse(quest(eldritchText, QuestIds.MR2_ELD).contains("sonic_boom"));
        assertTrue(quest(eldritchText, QuestIds.MR1_ELD).contains("level: 2") && quest(eldritchText, QuestIds.MR0_ELD).contains("level: 3"));
        assertFalse(quest(eldritchText, QuestIds.CR2_ELD).contains("sonic_boom") || quest(eldritchText, QuestIds.CR1_ELD).contains("sonic_boom"));
        // The reward entry's id is the quest id with its first four characters dropped, followed
        // by 0001.
        assertTrue(quest(eldritchText, QuestIds.CR0_ELD).contains("id: \"" + QuestIds.CR0_ELD.substring(4) + "0001\"") && quest(eldritchText, QuestIds.CR0_ELD).contains("level: 3"));
        // A summoning spell also lands in the summoner chapter, whose rewards sit one Rank higher (MR5 for Common).
        String evoText = read("evocation"), summonerText = read("summoner");
        // From the summon_vex line, MR3 must get level 3 and CR3 level 2 in the evocation chapter.
        assertTrue(quest(evoText, QuestIds.MR3_EVO).contains("level: 3") && quest(evoText, QuestIds.CR3_EVO).contains("level: 2"));
        // Firebolt's lone R band puts nothing into the evocation chapter.
        assertFalse(evoText.contains("firebolt"));
        assertTrue(quest(summonerText, QuestIds.MR4_SUM).contains("summon_vex") && quest(summonerText, QuestIds.MR5_SUM).contains("summon_vex"));
        assertTrue(quest(summonerText, QuestIds.MR0_SUM).contains("summon_vex") && !quest(summonerText, QuestIds.MR2_SUM).contains("summon_vex"));
    }
}
