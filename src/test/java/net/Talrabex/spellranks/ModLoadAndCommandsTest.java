/*
 * Checks that the mod registers its content, tabs, configs, recipe condition and network messages.
 * It also checks that the spellranks command changes ranks only for a permitted source, and that
 * ranks reach the client and carry over respawns and a storage round trip. A server config file is
 * written before boot so the loaded value can be compared with it. Tests share Alice and Bob, and
 * the command and sync tests reset ranks first so their maps hold only what they set.
 */
package net.Talrabex.spellranks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.Talrabex.spellranks.common.capability.ISpellrankCapability;
import net.Talrabex.spellranks.common.capability.SpellrankProvider;
import net.Talrabex.spellranks.common.capability.SpellrankStorage;
import net.Talrabex.spellranks.common.capability.SpellrankCapability;
import net.Talrabex.spellranks.common.crafting.conditions.SpellranksConfigConditionSerializer;
import net.Talrabex.spellranks.common.model.PathType;
import net.Talrabex.spellranks.common.net.S2CProtectedSummonFlag;
import net.Talrabex.spellranks.common.net.S2CSpellrankSync;
import net.Talrabex.spellranks.common.net.SpellrankNetwork;
import net.Talrabex.spellranks.config.SpellranksConfig;
import net.Talrabex.spellranks.item.ModItems;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The mod loads in the stand-in host, /spellranks works at the console, ranks live in a synced capability. */
class ModLoadAndCommandsTest extends HostTest {
    @BeforeAll
    static void boot() throws Exception {
        // The config folder and a server toml with deathPenaltyAffectedRanks = 3 must exist before
        // Host.start, so the mod loads that value. The config check below expects exactly 3.
        Files.createDirectories(runDir.resolve("config"));
        Files.writeString(runDir.resolve("config/spellranks-server.toml"), "[deathPenalty]\ndeathPenaltyAffectedRanks = 3\n");
        server = Host.start(runDir, "Alice", "Bob");
    }

    @Test
    void modLoadsItsRegistriesTabsConfigsAndSetup() {
        for (var reg : List.of(ForgeRegistries.ITEMS, ForgeRegistries.BLOCKS, ForgeRegistries.BLOCK_ENTITY_TYPES, ForgeRegistries.FEATURES,
                ForgeRegistries.MOB_EFFECTS, ForgeRegistries.ATTRIBUTES, ForgeRegistries.FLUIDS, ForgeRegistries.FLUID_TYPES,
                ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS, BuiltInRegistries.f_279662_)) {
            // Every listed registry must hold at least one id in the spellranks namespace. The
            // message names the registry that failed.
            assertTrue(reg.getKeys().stream().anyMatch(id -> id.m_135827_().equals("spellranks")), "nothing of spellranks in " + reg);
        }
        for (String item : List.of("rank_4_mage_potion_channelist", "rank_0_mage_core_typhoon", "mana_regen_upgrade_orb", "praxis_echo",
                "restoring_rune", "the_great_util")) {
            assertTrue(ForgeRegistries.ITEMS.containsKey(new ResourceLocation("spellranks", item)), item);
        }
        assertTrue(ForgeRegistries.BLOCKS.containsKey(new ResourceLocation("spellranks", "amethyst_geode_crab_marker")));
        assertTrue(ForgeRegistries.MOB_EFFECTS.containsKey(new ResourceLocation("spellranks", "fire_overload")));

        // Reads the display items of the tab keyed f_256968_. The mod's items must sit at both
        // ends: the Channelist potion first and the Abomination core last.
        List<ItemStack> ingredients = BuiltInRegistries.f_279662_.m_7745_(CreativeModeTabs.f_256968_.m_135782_()).getDisplayItems();
        assertEquals(ModItems.RANK_4_MAGE_POTION_CHANNELIST.get(), ingredients.get(0).m_41720_());
        assertEquals(ModItems.RANK_0_MAGE_CORE_ABOMINATION.get(), ingredients.get(ingredients.size() - 1).m_41720_());
        // The mod's own tab must list at least one item.
        assertFalse(BuiltInRegistries.f_279662_.m_7745_(new ResourceLocation("spellranks", "spellranks_tab")).getDisplayItems().isEmpty());

        // The two config file names are expected in this exact order, common before server.
        assertEquals(List.of("spellranks-common.toml", "spellranks-server.toml"),
                ModLoadingContext.get().getConfigs().stream().map(c -> c.getFileName()).toList());
        assertEquals(3, SpellranksConfig.SERVER.deathPenaltyAffectedRanks.get());
        assertTrue(CraftingHelper.isRegistered(SpellranksConfigConditionSerializer.ID));
        // Each of the three S2C message classes must be registered on the mod's channel.
        for (Class<?> m : List.of(SpellrankNetwork.S2CForgeFlags.class, S2CSpellrankSync.class, S2CProtectedSummonFlag.class)) {
            assertTrue(SpellrankNetwork.CHANNEL.isRegistered(m), m.getName());
        }
    }

    @Test
    void spellranksCommandSetsGetsAndResetsPaths() {
        console("spellranks reset @a all");
        // The outputs of three commands are joined so a failing assertion prints all of them at
        // once.
        String out = console("spellranks set Alice fire 2") + "\n" + console("spellranks set Alice ice 4") + "\n" + console("spellranks get Alice");
        assertTrue(out.contains("Set Rank 2 for the FIRE Path"), out);
        assertTrue(out.contains("Mage Status for Alice:") && out.contains(" - Rank 4 of the ICE Path"), out);
        assertTrue(console("spellranks reset Alice fire").contains("Reset FIRE Path"));
        // After resetting FIRE, only ICE at 4 remains.
        assertEquals(Map.of(PathType.ICE, 4), ranks(player("Alice")));
        // Bad input is answered with a message instead of a change: an unknown Path name, and a
        // rank of 5, above the argument's maximum of 4.
        assertTrue(console("spellranks set Alice mud 1").contains("Unknown path: mud"));
        assertTrue(console("spellranks set Alice fire 5").contains("Integer must not be more than 4, found 5"));
        assertTrue(console("spellranks reset @a all").contains("Reset all Paths"));
        assertTrue(console("spellranks get Bob").contains("Bob is not a Mage"));

        // A player who is neither op nor in creative can't use it; creative can.
        ServerPlayer bob = player("Bob");
        // The dispatcher returns the command's result, 0 when the source lacks permission and 1
        // once Bob is in creative. After that, his map must be exactly FIRE 1.
        assertEquals(0, server.m_129892_().m_230957_(bob.m_20203_(), "spellranks set Bob fire 1"));
        bob.m_143403_(GameType.CREATIVE);
        assertEquals(1, server.m_129892_().m_230957_(bob.m_20203_(), "spellranks set Bob fire 1"));
        assertEquals(Map.of(PathType.FIRE, 1), ranks(bob));
    }

    @Test
    void ranksAreSyncedToTheClientAndSurviveDeathAndReturningFromTheEnd() {
        console("spellranks reset Alice all");
        console("spellranks set Alice holy 1");
        Player local = Minecraft.m_91087_().f_91074_;
        // The client-side local player already carries HOLY 1, so the set command's change reached
        // the client.
        assertEquals(Map.of(PathType.HOLY, 1), ranks(local));
        // The channel's RECEIVED log for Alice must contain an S2CSpellrankSync among her
        // messages.
        assertTrue(SimpleChannel.RECEIVED.get(player("Alice").m_20148_()).stream().anyMatch(m -> m instanceof S2CSpellrankSync));

        // The message count taken before changeLevel, plus one afterwards, shows the level change
        // sends exactly one more message.
        int received = SimpleChannel.RECEIVED.get(player("Alice").m_20148_()).size();
        player("Alice").changeLevel(server.m_129880_(Level.f_46429_));
        assertEquals(received + 1, SimpleChannel.RECEIVED.get(player("Alice").m_20148_()).size());

        ServerPlayer dead = player("Alice");
        // m_11236_ is called with false and then with true. After each call, the returned player
        // must still hold HOLY 1.
        ServerPlayer respawned = server.m_6846_().m_11236_(dead, false);
        assertNotSame(dead, respawned);
        assertEquals(Map.of(PathType.HOLY, 1), ranks(respawned));
        ServerPlayer back = server.m_6846_().m_11236_(respawned, true);
        assertEquals(Map.of(PathType.HOLY, 1), ranks(back));

        // Writing the capability and reading the result into a fresh SpellrankCapability must
        // reproduce the same rank map.
        ISpellrankCapability copy = new SpellrankCapability();
        SpellrankStorage.read(copy, SpellrankStorage.write(back.getCapability(SpellrankProvider.SPELLRANK_CAP).orElse(null)));
        assertEquals(Map.of(PathType.HOLY, 1), copy.getAllRanks());
    }
}
