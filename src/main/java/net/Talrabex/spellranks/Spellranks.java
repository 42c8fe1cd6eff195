/*
 * Bootstraps the mod when the loader constructs it, which must happen before any registry or setup
 * event fires. The constructor registers two config specs, attaches each deferred register to the
 * mod event bus, and wires listeners across two buses: setup, creative-tab and capability events
 * on the mod bus, and command and server-start events on the global Forge bus. Common setup
 * registers a recipe condition serializer on the main thread and then sets up networking and an
 * installer. The creative-tab listener fills one vanilla tab with every class potion and core in a
 * fixed display order.
 */
package net.Talrabex.spellranks;

import com.mojang.logging.LogUtils;

import net.Talrabex.spellranks.common.attribute.ModAttributes;
import net.Talrabex.spellranks.common.block.ModBlocks;
import net.Talrabex.spellranks.common.blockentity.ModBlockEntities;
import net.Talrabex.spellranks.common.capability.ISpellrankCapability;
import net.Talrabex.spellranks.common.command.SpellrankCommands;
import net.Talrabex.spellranks.common.crafting.conditions.SpellranksConfigConditionSerializer;
import net.Talrabex.spellranks.common.effect.ModMobEffects;
import net.Talrabex.spellranks.common.loot.ModLootModifiers;
import net.Talrabex.spellranks.common.net.SpellrankNetwork;
import net.Talrabex.spellranks.common.worldgen.ModFeatures;
import net.Talrabex.spellranks.config.SpellranksConfig;
import net.Talrabex.spellranks.fluids.ModFluids;
import net.Talrabex.spellranks.internal.PufferfishConfigCleaner;
import net.Talrabex.spellranks.item.ModCreativeModeTabs;
import net.Talrabex.spellranks.item.ModItems;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * Mod entry point. Registers configs, deferred registers and lifecycle
 * listeners.
 */
@Mod(Spellranks.MOD_ID)
public class Spellranks {
    /** Mod id. */
    public static final String MOD_ID = "spellranks";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Everything here must run during construction, because deferred registers and mod-bus
     * listeners added after the registry and setup events have fired never receive them. The
     * warning-file cleanup runs first, before any config is registered.
     */
    public Spellranks(FMLJavaModLoadingContext context) {
        // Delete the Pufferfish warning file if a previous boot left one.
        PufferfishConfigCleaner.deleteWarningFileIfPresent();
        // Register the COMMON and SERVER config specs with explicit file names.
        net.minecraftforge.fml.ModLoadingContext.get().registerConfig(
                net.minecraftforge.fml.config.ModConfig.Type.COMMON,
                SpellranksConfig.COMMON_SPEC,
                "spellranks-common.toml");
        // SERVER configs are loaded per world when a server starts, so SERVER_SPEC values can't be
        // read during construction, unlike COMMON values which load at startup.
        net.minecraftforge.fml.ModLoadingContext.get().registerConfig(
                net.minecraftforge.fml.config.ModConfig.Type.SERVER,
                SpellranksConfig.SERVER_SPEC,
                "spellranks-server.toml");
        // Lifecycle and registry events go to this mod-specific bus, while gameplay and server
        // events go to MinecraftForge.EVENT_BUS; each listener below must be put on the bus its
        // event is posted to.
        IEventBus modEventBus = context.getModEventBus();

        // Each register call hooks a deferred register onto the mod bus, and its entries are
        // created later when the registry events fire. Items and blocks referenced by the creative
        // listener therefore only resolve after this point.
        ModCreativeModeTabs.register(modEventBus);

        ModLootModifiers.register(modEventBus);
        ModAttributes.register(modEventBus);
        ModMobEffects.register(modEventBus);
        ModItems.register(modEventBus);
        ModFluids.register(modEventBus);
        ModBlocks.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModFeatures.register(modEventBus);

        // The FMLCommonSetupEvent listener runs after registries are filled.
        modEventBus.addListener(this::commonSetup);

        // Registering the instance, not the class, makes the non-static @SubscribeEvent method
        // onServerStarting a listener on the Forge bus.
        MinecraftForge.EVENT_BUS.register(this);

        // BuildCreativeModeTabContentsEvent is posted on the mod bus, so it is added there rather
        // than on the Forge bus.
        modEventBus.addListener(this::addCreative);

        // The event type is inferred from the method reference's parameter, so no @SubscribeEvent
        // is needed. It fires each time a command dispatcher is built, including on data reloads.
        MinecraftForge.EVENT_BUS.addListener(this::onRegisterCommands);

        // Per-player spell rank capability, registered on the mod bus.
        modEventBus.addListener(this::registerCapabilities);
    }

    /**
     * FMLCommonSetupEvent is dispatched in parallel across mods, so work touching shared global
     * registries goes through enqueueWork. Only the serializer registration is deferred this way.
     * Networking and the installer run directly on the setup thread, so they complete before the
     * enqueued serializer registration.
     */
    private void commonSetup(final FMLCommonSetupEvent event) {
        // The enqueued lambda runs later on the main thread, after parallel dispatch ends, so
        // CraftingHelper's serializer map isn't written concurrently by several mods.
        event.enqueueWork(() -> {
            CraftingHelper.register(SpellranksConfigConditionSerializer.INSTANCE);
        });

        // Register network packets.
        SpellrankNetwork.register();

        net.Talrabex.spellranks.internal.ItemObliteratorConfigInstaller.onCommonSetup();
    }

    /** Registers {@code /spellranks ...}. See {@link SpellrankCommands}. */
    private void onRegisterCommands(RegisterCommandsEvent event) {
        // Called again for every new dispatcher, so command registration must tolerate running
        // more than once per game session.
        SpellrankCommands.register(event.getDispatcher());
    }

    /**
     * Registers the {@link ISpellrankCapability} type.
     */
    private void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Registering the interface here lets Forge create the capability token for it. Attaching
        // or querying the capability needs this event to have run first.
        event.register(ISpellrankCapability.class);
    }

    /**
     * Adds the class potions and cores to the vanilla creative tab
     * {@link CreativeModeTabs#f_256968_}.
     */
    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        // The event fires once per creative tab. Reference equality works because tab keys are
        // shared constants, and every other tab is left unchanged.
        if (event.getTabKey() == CreativeModeTabs.f_256968_) {
            // Class potions, rank 4 down to rank 0.
            event.accept(ModItems.RANK_4_MAGE_POTION_CHANNELIST);
            // The order of accept calls is the order shown in the tab. Each rank block lists nine
            // classes, so rank 4 through rank 0 gives 45 potions.
            event.accept(ModItems.RANK_4_MAGE_POTION_SHADOWIST);
            event.accept(ModItems.RANK_4_MAGE_POTION_VIGILIST);
            event.accept(ModItems.RANK_4_MAGE_POTION_SPORELING);
            event.accept(ModItems.RANK_4_MAGE_POTION_FLARELING);
            event.accept(ModItems.RANK_4_MAGE_POTION_VEINLING);
            event.accept(ModItems.RANK_4_MAGE_POTION_FREEZER);
            event.accept(ModItems.RANK_4_MAGE_POTION_SPARKER);
            event.accept(ModItems.RANK_4_MAGE_POTION_DROWNER);
            event.accept(ModItems.RANK_3_MAGE_POTION_BLASTWEAVER);
            event.accept(ModItems.RANK_3_MAGE_POTION_STARSTRIDER);
            event.accept(ModItems.RANK_3_MAGE_POTION_LIGHTBEARER);
            event.accept(ModItems.RANK_3_MAGE_POTION_GROVE_SAGE);
            event.accept(ModItems.RANK_3_MAGE_POTION_EMBER_SAGE);
            event.accept(ModItems.RANK_3_MAGE_POTION_CRIMSON_SAGE);
            event.accept(ModItems.RANK_3_MAGE_POTION_CRYOMANIAC);
            event.accept(ModItems.RANK_3_MAGE_POTION_ELECTROMANIAC);
            event.accept(ModItems.RANK_3_MAGE_POTION_HYDROMANIAC);
            event.accept(ModItems.RANK_2_MAGE_POTION_SPIRIT_SORCERER);
            event.accept(ModItems.RANK_2_MAGE_POTION_ASTRAL_SORCERER);
            event.accept(ModItems.RANK_2_MAGE_POTION_SANCTIFIED_SORCERER);
            event.accept(ModItems.RANK_2_MAGE_POTION_VENOMER);
            event.accept(ModItems.RANK_2_MAGE_POTION_SCORCHER);
            event.accept(ModItems.RANK_2_MAGE_POTION_LEECHER);
            event.accept(ModItems.RANK_2_MAGE_POTION_GLACIER_FORGER);
            event.accept(ModItems.RANK_2_MAGE_POTION_STORM_SCULPTOR);
            event.accept(ModItems.RANK_2_MAGE_POTION_TIDE_SHAPER);
            event.accept(ModItems.RANK_1_MAGE_POTION_ENVOY_OF_ECHOES);
            event.accept(ModItems.RANK_1_MAGE_POTION_ATTENDANT_OF_RIFTS);
            event.accept(ModItems.RANK_1_MAGE_POTION_HAND_OF_ETERNITY);
            event.accept(ModItems.RANK_1_MAGE_POTION_HUNGER_CALLER);
            event.accept(ModItems.RANK_1_MAGE_POTION_FLAME_CHANCELLOR);
            event.accept(ModItems.RANK_1_MAGE_POTION_FLESH_COMMANDER);
            event.accept(ModItems.RANK_1_MAGE_POTION_FROST_SOVEREIGN);
            event.accept(ModItems.RANK_1_MAGE_POTION_THUNDER_TYRANT);
            event.accept(ModItems.RANK_1_MAGE_POTION_FLOOD_EMPEROR);
            event.accept(ModItems.RANK_0_MAGE_POTION_AETHER);
            event.accept(ModItems.RANK_0_MAGE_POTION_NULL);
            event.accept(ModItems.RANK_0_MAGE_POTION_HALO);
            event.accept(ModItems.RANK_0_MAGE_POTION_DEVOUR);
            event.accept(ModItems.RANK_0_MAGE_POTION_INFERNO);
            event.accept(ModItems.RANK_0_MAGE_POTION_HEMORRHAGE);
            event.accept(ModItems.RANK_0_MAGE_POTION_BLIZZARD);
            event.accept(ModItems.RANK_0_MAGE_POTION_TEMPEST);
            event.accept(ModItems.RANK_0_MAGE_POTION_TYPHOON);
            // Class cores (mirror of the potion blocks above).
            event.accept(ModItems.RANK_4_MAGE_CORE_CHANNELIST);
            // The cores repeat the same class sequence as the potions, giving another 45 entries,
            // so a class's core sits 45 slots after its potion.
            event.accept(ModItems.RANK_4_MAGE_CORE_SHADOWIST);
            event.accept(ModItems.RANK_4_MAGE_CORE_VIGILIST);
            event.accept(ModItems.RANK_4_MAGE_CORE_SPORELING);
            event.accept(ModItems.RANK_4_MAGE_CORE_FLARELING);
            event.accept(ModItems.RANK_4_MAGE_CORE_VEINLING);
            event.accept(ModItems.RANK_4_MAGE_CORE_FREEZER);
            event.accept(ModItems.RANK_4_MAGE_CORE_SPARKER);
            event.accept(ModItems.RANK_4_MAGE_CORE_DROWNER);
            event.accept(ModItems.RANK_3_MAGE_CORE_BLASTWEAVER);
            event.accept(ModItems.RANK_3_MAGE_CORE_STARSTRIDER);
            event.accept(ModItems.RANK_3_MAGE_CORE_LIGHTBEARER);
            event.accept(ModItems.RANK_3_MAGE_CORE_GROVE_SAGE);
            event.accept(ModItems.RANK_3_MAGE_CORE_EMBER_SAGE);
            event.accept(ModItems.RANK_3_MAGE_CORE_CRIMSON_SAGE);
            event.accept(ModItems.RANK_3_MAGE_CORE_CRYOMANIAC);
            event.accept(ModItems.RANK_3_MAGE_CORE_ELECTROMANIAC);
            event.accept(ModItems.RANK_3_MAGE_CORE_HYDROMANIAC);
            event.accept(ModItems.RANK_2_MAGE_CORE_SPIRIT_SORCERER);
            event.accept(ModItems.RANK_2_MAGE_CORE_ASTRAL_SORCERER);
            event.accept(ModItems.RANK_2_MAGE_CORE_SANCTIFIED_SORCERER);
            event.accept(ModItems.RANK_2_MAGE_CORE_VENOMER);
            event.accept(ModItems.RANK_2_MAGE_CORE_SCORCHER);
            event.accept(ModItems.RANK_2_MAGE_CORE_LEECHER);
            event.accept(ModItems.RANK_2_MAGE_CORE_GLACIER_FORGER);
            event.accept(ModItems.RANK_2_MAGE_CORE_STORM_SCULPTOR);
            event.accept(ModItems.RANK_2_MAGE_CORE_TIDE_SHAPER);
            event.accept(ModItems.RANK_1_MAGE_CORE_ENVOY_OF_ECHOES);
            event.accept(ModItems.RANK_1_MAGE_CORE_ATTENDANT_OF_RIFTS);
            event.accept(ModItems.RANK_1_MAGE_CORE_HAND_OF_ETERNITY);
            event.accept(ModItems.RANK_1_MAGE_CORE_HUNGER_CALLER);
            event.accept(ModItems.RANK_1_MAGE_CORE_FLAME_CHANCELLOR);
            event.accept(ModItems.RANK_1_MAGE_CORE_FLESH_COMMANDER);
            event.accept(ModItems.RANK_1_MAGE_CORE_FROST_SOVEREIGN);
            event.accept(ModItems.RANK_1_MAGE_CORE_THUNDER_TYRANT);
            event.accept(ModItems.RANK_1_MAGE_CORE_FLOOD_EMPEROR);
            event.accept(ModItems.RANK_0_MAGE_CORE_AETHER);
            event.accept(ModItems.RANK_0_MAGE_CORE_NULL);
            event.accept(ModItems.RANK_0_MAGE_CORE_HALO);
            event.accept(ModItems.RANK_0_MAGE_CORE_DEVOUR);
            event.accept(ModItems.RANK_0_MAGE_CORE_INFERNO);
            event.accept(ModItems.RANK_0_MAGE_CORE_HEMORRHAGE);
            event.accept(ModItems.RANK_0_MAGE_CORE_BLIZZARD);
            event.accept(ModItems.RANK_0_MAGE_CORE_TEMPEST);
            event.accept(ModItems.RANK_0_MAGE_CORE_TYPHOON);
            // Ancient class potions, rank 2 down to rank 0.
            event.accept(ModItems.RANK_2_MAGE_POTION_SECRETS_DISCERNER);
            // Ancient classes have one entry per rank from 2 to 0, so three potions follow here
            // and three cores after them, for 96 entries in all.
            event.accept(ModItems.RANK_1_MAGE_POTION_ANCIENT_BANE);
            event.accept(ModItems.RANK_0_MAGE_POTION_ABOMINATION);
            // Ancient class cores (mirror of the potions above).
            event.accept(ModItems.RANK_2_MAGE_CORE_SECRETS_DISCERNER);
            event.accept(ModItems.RANK_1_MAGE_CORE_ANCIENT_BANE);
            event.accept(ModItems.RANK_0_MAGE_CORE_ABOMINATION);
        }
    }

    /**
     * Blocks FTB Teams party commands on the server's command dispatcher.
     * See {@link net.Talrabex.spellranks.internal.FTBTeamsPartyBlocker}.
     */
    @SubscribeEvent
    public void onServerStarting(net.minecraftforge.event.server.ServerStartingEvent event) {
        // Runs on every server start, so an integrated server started again in the same game
        // session calls the blocker again with the new server's dispatcher.
        net.Talrabex.spellranks.internal.FTBTeamsPartyBlocker
                .blockPartyCommands(event.getServer().m_129892_().m_82094_());
    }

    @Mod.EventBusSubscriber(modid = Spellranks.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {
        /**
         * FMLClientSetupEvent fires on the client after common setup, so work placed here can rely
         * on networking and registries being ready.
         */
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
        }
    }
}
