package net.Talrabex.spellranks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.datafixers.util.Either;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import net.Talrabex.spellranks.common.blockentity.AmethystGeodeCrabMarkerBlockEntity;
import net.Talrabex.spellranks.common.damage.ModDamageTypes;
import net.Talrabex.spellranks.common.effect.ModMobEffects;
import net.Talrabex.spellranks.potions.MagePotionColors;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.GeodeConfiguration;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.fluids.ForgeFlowingFluid;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.DataLoaders;
import standin.Host;

/** Overload effects, recipe config conditions, the crab-marker geode, the mage potion fluids. */
class OverloadAndDataTest extends HostTest {
    @BeforeAll
    static void boot() throws Exception {
        System.setProperty("standin.absent", "");
        Files.createDirectories(runDir.resolve("config"));
        // Written before Host.start so the recipe load sees Crying Obsidian turned off.
        Files.writeString(runDir.resolve("config/spellranks-common.toml"), "[recipes]\nenableCryingObsidianRecipe = false\n");
        server = Host.start(runDir, "Alice");
    }

    static ResourceLocation id(String ns, String path) {
        return new ResourceLocation(ns, path);
    }

    @Test
    void overloadBurnsEverySecondWithoutKnockbackAndItsTooltipShowsTheDamage() {
        ServerPlayer alice = server.m_6846_().m_11255_("Alice");
        List<String> hurts = new ArrayList<>();
        // This listener stays on the global bus for the rest of the run, so it filters on alice
        // and ignores every other entity.
        MinecraftForge.EVENT_BUS.addListener((LivingHurtEvent e) -> {
            if (e.getEntity() != alice) return;
            LivingKnockBackEvent knock = new LivingKnockBackEvent(alice, 0.4F, 1, 1); // as a knockback during this hurt would be
            MinecraftForge.EVENT_BUS.post(knock);
            hurts.add(e.getAmount() + (e.getSource().m_276093_(ModDamageTypes.OVERLOAD_TICK) ? " overload_tick" : " other") + " knock=" + knock.getStrength());
        });
        alice.m_7292_(new MobEffectInstance(ModMobEffects.FIRE_OVERLOAD.get(), 100, 2));
        // Hurts come every 20 ticks from the first tick. 41 ticks cover the hurts at 100, 80 and
        // 60 ticks left, and a fourth would need tick 61.
        for (int i = 0; i < 41; i++) Host.tick(server);
        // Level III: 0.3 hearts (0.6 HP) at 100, 80 and 60 ticks left.
        assertEquals(List.of("0.6 overload_tick knock=0.0", "0.6 overload_tick knock=0.0", "0.6 overload_tick knock=0.0"), hurts);
        // Three hurts of 0.6 HP from a full 20 HP leave 18.2.
        assertEquals(20 - 1.8F, alice.m_21223_(), 1e-4);

        Minecraft mc = Minecraft.m_91087_();
        mc.f_91074_.m_7292_(new MobEffectInstance(ModMobEffects.FIRE_OVERLOAD.get(), 100, 2));
        List<String> before = List.of("Fire Overload III", "+15% Fire Spell Power", "0.3 Hearts per Second", "1:40");
        mc.m_91152_(null);
        // With no screen open, the lines come back as given. With the inventory screen open, only
        // the third line is rewritten.
        assertEquals(before, gather(before));
        mc.m_91152_(new InventoryScreen(mc.f_91074_));
        assertEquals(List.of("Fire Overload III", "+15% Fire Spell Power", "-0.3 hearts per second", "1:40"), gather(before));
    }

    /**
     * The listeners may replace the text lines in place, so the list is read back after posting
     * the event.
     */
    static List<String> gather(List<String> lines) {
        List<Either<FormattedText, TooltipComponent>> elements = new ArrayList<>();
        for (String line : lines) elements.add(Either.left(Component.m_237113_(line)));
        MinecraftForge.EVENT_BUS.post(new RenderTooltipEvent.GatherComponents(elements));
        return elements.stream().map(e -> e.left().get().getString()).toList();
    }

    @Test
    void configGatedRecipesLoadOnlyWhileTheirOptionIsOnAndOfATypeTheGameKnows() {
        // Crying Obsidian is off in the config; Common Ink's option is on, but Create: Wizardry is loaded; the Arcane Anvil is overridden;
        // spellranks_test:unknown_type (test data) has the type "minecraft:shaped", which the game doesn't know.
        assertEquals(List.of("irons_spellbooks:arcane_anvil minecraft:crafting_shaped", "spellranks:arcane_to_cinder_smelting minecraft:smelting",
                        "spellranks:cradle_of_will minecraft:crafting_shaped"),
                server.recipes.entrySet().stream().map(r -> r.getKey() + " " + r.getValue().get("type").getAsString()).toList());
        assertEquals("[\"EEE\",\" A \",\"III\"]", server.recipes.get(id("irons_spellbooks", "arcane_anvil")).get("pattern").toString());
        // The Common Ink option is on, so its condition holds. That recipe is absent only because
        // of the loaded mod, as stated above.
        assertTrue(CraftingHelper.getCondition(JsonParser.parseString("{\"type\":\"spellranks:config\",\"key\":\"enableCommonInkRecipe\"}").getAsJsonObject()).test(ICondition.IContext.EMPTY));

        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard error is captured because the unknown-key warning is only printed there. The
        // finally block restores it even if the assertion throws.
        System.setErr(new PrintStream(log, true));
        try {
            JsonObject recipe = JsonParser.parseString("{\"conditions\":[{\"type\":\"spellranks:config\",\"key\":\"enableEverything\"}]}").getAsJsonObject();
            // An unknown key does not throw. The condition counts as false, so the recipe is
            // skipped.
            assertFalse(CraftingHelper.processConditions(recipe, "conditions", ICondition.IContext.EMPTY));
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("Unknown recipe config condition key: 'enableEverything'. Treating as false."), log.toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    void theGeodeFeaturePlacesACrabMarkerThatSpawnsOneCrabATickAfterLoading() {
        JsonObject configured = DataLoaders.readJson("worldgen/configured_feature").get(id("minecraft", "amethyst_geode"));
        // The feature type is taken from the shipped configured_feature JSON, so the test places
        // exactly what world generation would.
        Feature<GeodeConfiguration> feature = (Feature<GeodeConfiguration>) ForgeRegistries.FEATURES.getValue(new ResourceLocation(configured.get("type").getAsString()));
        GeodeConfiguration config = feature.configCodec().parse(configured.get("config")).result().orElseThrow();
        ServerLevel level = server.m_129783_();
        BlockPos origin = new BlockPos(8, 20, 8);
        assertTrue(feature.m_142674_(new FeaturePlaceContext<>(level, level.m_213780_(), origin, config)));
        assertTrue(level.m_8055_(origin.m_7918_(config.radius(), 0, 0)).m_60713_(Blocks.f_152497_));

        List<AmethystGeodeCrabMarkerBlockEntity> markers = level.blockEntities().stream()
                .filter(b -> b instanceof AmethystGeodeCrabMarkerBlockEntity).map(b -> (AmethystGeodeCrabMarkerBlockEntity) b).toList();
        // Exactly one marker per placed geode.
        assertEquals(1, markers.size());
        BlockPos marker = markers.get(0).m_58899_();
        assertTrue(level.m_8055_(marker.m_7495_()).m_60783_(level, marker.m_7495_(), net.minecraft.core.Direction.UP));

        EntityType<?> crab = ForgeRegistries.ENTITY_TYPES.getValue(id("cataclysm", "amethyst_crab"));
        List<Integer> crabs = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            crabs.add((int) level.getAllEntities().stream().filter(e -> e.m_6095_() == crab).count());
            Host.tick(server);
        }
        // Counts are taken before each tick: no crab before the first, one after it, and still one
        // later. The saved Spawned flag keeps the marker from spawning again.
        assertEquals(List.of(0, 1, 1, 1), crabs);
        CompoundTag saved = markers.get(0).m_187480_();
        assertTrue(saved.m_128471_("Spawned"));
    }

    @Test
    void magePotionFluidIsRegisteredWithItsTypeAndClientColour() {
        ForgeFlowingFluid.Source fluid = (ForgeFlowingFluid.Source) ForgeRegistries.FLUIDS.getValue(id("spellranks", "mage_potion"));
        FluidType type = ForgeRegistries.FLUID_TYPES.getValue(id("spellranks", "mage_potion"));
        assertEquals(type, fluid.getFluidType());

        FluidStack plain = new FluidStack(fluid, 250);
        FluidStack fire = new FluidStack(fluid, 250, new CompoundTag());
        fire.getTag().m_128405_("CustomPotionColor", MagePotionColors.COLOR_FIRE);
        fire.getTag().m_128359_("spellranks:mage_potion_item", "spellranks:rank_0_mage_potion_inferno");
        // A stack with no tag tints opaque white. The tagged stack below takes its colour from
        // CustomPotionColor.
        assertEquals(0xFFFFFFFF, type.clientExtensions().getTintColor(plain));
        assertEquals(0xFFAD3D3D, type.clientExtensions().getTintColor(fire));
        assertEquals(id("minecraft", "block/water_still"), type.clientExtensions().getStillTexture());
        // The fluid's name comes from the item id stored in its tag, not from the fluid itself.
        assertEquals("Inferno", type.getDescription(fire).getString());
    }
}
