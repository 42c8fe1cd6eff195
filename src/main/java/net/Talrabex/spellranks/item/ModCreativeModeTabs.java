/*
 * Registers one creative-mode tab in the "spellranks" namespace through a deferred register and
 * fills it with 136 of the mod's items. The tab is built from three parts: a supplier for the icon
 * stack, a translatable title, and a callback that pushes items into the output one call at a
 * time. The order of those calls is the order in which the entries are listed. Every item lookup
 * sits inside a lambda, so the registry objects are read only when those lambdas run, not when
 * this class loads. Nothing reaches the game until register is called with an event bus.
 */
package net.Talrabex.spellranks.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Keeps only static members: the deferred register, the one tab entry queued on it, and the hook
 * that attaches the register to a bus.
 */
public class ModCreativeModeTabs {
    /**
     * Queues creative-tab entries under the "spellranks" namespace. They become real registry
     * entries only after register(eventBus) has attached this register to a bus.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "spellranks");

    /**
     * The single tab, registered under the path "spellranks_tab", so its full id is
     * "spellranks:spellranks_tab". The outer lambda is the supplier the deferred register calls to
     * create the entry. The icon supplier builds a new one-item stack of ModItems.ICON each time
     * it is asked. The title is a translatable component keyed "creativetab.spellranks_tab".
     */
    public static final RegistryObject<CreativeModeTab> SPELLRANKS_TAB = CREATIVE_MODE_TABS.register("spellranks_tab",
            () -> CreativeModeTab.builder().m_257737_(() -> new ItemStack(ModItems.ICON.get()))
                    .m_257941_(Component.m_237115_("creativetab.spellranks_tab"))
                    .m_257501_(((pParameters, pOutput) -> {
                        // =========== Potions ===========
                        pOutput.m_246326_(ModItems.RANK_4_MAGE_POTION_CHANNELIST.get());
                        // The potion block holds nine entries for each rank, from rank 4 down to
                        // rank 0, 45 in all, and ends at the Cores marker.
                        pOutput.m_246326_(ModItems.RANK_4_MAGE_POTION_SHADOWIST.get());
                        pOutput.m_246326_(ModItems.RANK_4_MAGE_POTION_VIGILIST.get());
                        pOutput.m_246326_(ModItems.RANK_4_MAGE_POTION_SPORELING.get());
                        pOutput.m_246326_(ModItems.RANK_4_MAGE_POTION_FLARELING.get());
                        pOutput.m_246326_(ModItems.RANK_4_MAGE_POTION_VEINLING.get());
                        pOutput.m_246326_(ModItems.RANK_4_MAGE_POTION_FREEZER.get());
                        pOutput.m_246326_(ModItems.RANK_4_MAGE_POTION_SPARKER.get());
                        pOutput.m_246326_(ModItems.RANK_4_MAGE_POTION_DROWNER.get());
                        // Rank 3 potions begin here. Each rank keeps the same slot-by-slot order
                        // that the matching core entries use further down.
                        pOutput.m_246326_(ModItems.RANK_3_MAGE_POTION_BLASTWEAVER.get());
                        pOutput.m_246326_(ModItems.RANK_3_MAGE_POTION_STARSTRIDER.get());
                        pOutput.m_246326_(ModItems.RANK_3_MAGE_POTION_LIGHTBEARER.get());
                        pOutput.m_246326_(ModItems.RANK_3_MAGE_POTION_GROVE_SAGE.get());
                        pOutput.m_246326_(ModItems.RANK_3_MAGE_POTION_EMBER_SAGE.get());
                        pOutput.m_246326_(ModItems.RANK_3_MAGE_POTION_CRIMSON_SAGE.get());
                        pOutput.m_246326_(ModItems.RANK_3_MAGE_POTION_CRYOMANIAC.get());
                        pOutput.m_246326_(ModItems.RANK_3_MAGE_POTION_ELECTROMANIAC.get());
                        pOutput.m_246326_(ModItems.RANK_3_MAGE_POTION_HYDROMANIAC.get());
                        // Rank 2 potions have nine entries here. SECRETS_DISCERNER of the same
                        // rank is not in this group; it is appended after the whole core block.
                        pOutput.m_246326_(ModItems.RANK_2_MAGE_POTION_SPIRIT_SORCERER.get());
                        pOutput.m_246326_(ModItems.RANK_2_MAGE_POTION_ASTRAL_SORCERER.get());
                        pOutput.m_246326_(ModItems.RANK_2_MAGE_POTION_SANCTIFIED_SORCERER.get());
                        pOutput.m_246326_(ModItems.RANK_2_MAGE_POTION_VENOMER.get());
                        pOutput.m_246326_(ModItems.RANK_2_MAGE_POTION_SCORCHER.get());
                        pOutput.m_246326_(ModItems.RANK_2_MAGE_POTION_LEECHER.get());
                        pOutput.m_246326_(ModItems.RANK_2_MAGE_POTION_GLACIER_FORGER.get());
                        pOutput.m_246326_(ModItems.RANK_2_MAGE_POTION_STORM_SCULPTOR.get());
                        pOutput.m_246326_(ModItems.RANK_2_MAGE_POTION_TIDE_SHAPER.get());
                        // Rank 1 potions have nine entries. ANCIENT_BANE is listed separately,
                        // after the cores.
                        pOutput.m_246326_(ModItems.RANK_1_MAGE_POTION_ENVOY_OF_ECHOES.get());
                        pOutput.m_246326_(ModItems.RANK_1_MAGE_POTION_ATTENDANT_OF_RIFTS.get());
                        pOutput.m_246326_(ModItems.RANK_1_MAGE_POTION_HAND_OF_ETERNITY.get());
                        pOutput.m_246326_(ModItems.RANK_1_MAGE_POTION_HUNGER_CALLER.get());
                        pOutput.m_246326_(ModItems.RANK_1_MAGE_POTION_FLAME_CHANCELLOR.get());
                        pOutput.m_246326_(ModItems.RANK_1_MAGE_POTION_FLESH_COMMANDER.get());
                        pOutput.m_246326_(ModItems.RANK_1_MAGE_POTION_FROST_SOVEREIGN.get());
                        pOutput.m_246326_(ModItems.RANK_1_MAGE_POTION_THUNDER_TYRANT.get());
                        pOutput.m_246326_(ModItems.RANK_1_MAGE_POTION_FLOOD_EMPEROR.get());
                        // Rank 0 potions have nine entries. ABOMINATION is listed separately,
                        // after the cores.
                        pOutput.m_246326_(ModItems.RANK_0_MAGE_POTION_AETHER.get());
                        pOutput.m_246326_(ModItems.RANK_0_MAGE_POTION_NULL.get());
                        pOutput.m_246326_(ModItems.RANK_0_MAGE_POTION_HALO.get());
                        pOutput.m_246326_(ModItems.RANK_0_MAGE_POTION_DEVOUR.get());
                        pOutput.m_246326_(ModItems.RANK_0_MAGE_POTION_INFERNO.get());
                        pOutput.m_246326_(ModItems.RANK_0_MAGE_POTION_HEMORRHAGE.get());
                        pOutput.m_246326_(ModItems.RANK_0_MAGE_POTION_BLIZZARD.get());
                        pOutput.m_246326_(ModItems.RANK_0_MAGE_POTION_TEMPEST.get());
                        pOutput.m_246326_(ModItems.RANK_0_MAGE_POTION_TYPHOON.get());
                        // =========== Cores ===========
                        pOutput.m_246326_(ModItems.RANK_4_MAGE_CORE_CHANNELIST.get());
                        // The core block mirrors the potion block entry for entry: the same ranks,
                        // names and order, 45 entries from rank 4 down to rank 0. Keeping the two
                        // blocks aligned keeps each core at the same relative position as its
                        // potion.
                        pOutput.m_246326_(ModItems.RANK_4_MAGE_CORE_SHADOWIST.get());
                        pOutput.m_246326_(ModItems.RANK_4_MAGE_CORE_VIGILIST.get());
                        pOutput.m_246326_(ModItems.RANK_4_MAGE_CORE_SPORELING.get());
                        pOutput.m_246326_(ModItems.RANK_4_MAGE_CORE_FLARELING.get());
                        pOutput.m_246326_(ModItems.RANK_4_MAGE_CORE_VEINLING.get());
                        pOutput.m_246326_(ModItems.RANK_4_MAGE_CORE_FREEZER.get());
                        pOutput.m_246326_(ModItems.RANK_4_MAGE_CORE_SPARKER.get());
                        pOutput.m_246326_(ModItems.RANK_4_MAGE_CORE_DROWNER.get());
                        // Rank 3 cores, in the same order as the rank 3 potions.
                        pOutput.m_246326_(ModItems.RANK_3_MAGE_CORE_BLASTWEAVER.get());
                        pOutput.m_246326_(ModItems.RANK_3_MAGE_CORE_STARSTRIDER.get());
                        pOutput.m_246326_(ModItems.RANK_3_MAGE_CORE_LIGHTBEARER.get());
                        pOutput.m_246326_(ModItems.RANK_3_MAGE_CORE_GROVE_SAGE.get());
                        pOutput.m_246326_(ModItems.RANK_3_MAGE_CORE_EMBER_SAGE.get());
                        pOutput.m_246326_(ModItems.RANK_3_MAGE_CORE_CRIMSON_SAGE.get());
                        pOutput.m_246326_(ModItems.RANK_3_MAGE_CORE_CRYOMANIAC.get());
                        pOutput.m_246326_(ModItems.RANK_3_MAGE_CORE_ELECTROMANIAC.get());
                        pOutput.m_246326_(ModItems.RANK_3_MAGE_CORE_HYDROMANIAC.get());
                        // Rank 2 cores, nine entries. As with the potions, SECRETS_DISCERNER comes
                        // later.
                        pOutput.m_246326_(ModItems.RANK_2_MAGE_CORE_SPIRIT_SORCERER.get());
                        pOutput.m_246326_(ModItems.RANK_2_MAGE_CORE_ASTRAL_SORCERER.get());
                        pOutput.m_246326_(ModItems.RANK_2_MAGE_CORE_SANCTIFIED_SORCERER.get());
                        pOutput.m_246326_(ModItems.RANK_2_MAGE_CORE_VENOMER.get());
                        pOutput.m_246326_(ModItems.RANK_2_MAGE_CORE_SCORCHER.get());
                        pOutput.m_246326_(ModItems.RANK_2_MAGE_CORE_LEECHER.get());
                        pOutput.m_246326_(ModItems.RANK_2_MAGE_CORE_GLACIER_FORGER.get());
                        pOutput.m_246326_(ModItems.RANK_2_MAGE_CORE_STORM_SCULPTOR.get());
                        pOutput.m_246326_(ModItems.RANK_2_MAGE_CORE_TIDE_SHAPER.get());
                        // Rank 1 cores, nine entries, matching the rank 1 potion order.
                        pOutput.m_246326_(ModItems.RANK_1_MAGE_CORE_ENVOY_OF_ECHOES.get());
                        pOutput.m_246326_(ModItems.RANK_1_MAGE_CORE_ATTENDANT_OF_RIFTS.get());
                        pOutput.m_246326_(ModItems.RANK_1_MAGE_CORE_HAND_OF_ETERNITY.get());
                        pOutput.m_246326_(ModItems.RANK_1_MAGE_CORE_HUNGER_CALLER.get());
                        pOutput.m_246326_(ModItems.RANK_1_MAGE_CORE_FLAME_CHANCELLOR.get());
                        pOutput.m_246326_(ModItems.RANK_1_MAGE_CORE_FLESH_COMMANDER.get());
                        pOutput.m_246326_(ModItems.RANK_1_MAGE_CORE_FROST_SOVEREIGN.get());
                        pOutput.m_246326_(ModItems.RANK_1_MAGE_CORE_THUNDER_TYRANT.get());
                        pOutput.m_246326_(ModItems.RANK_1_MAGE_CORE_FLOOD_EMPEROR.get());
                        // Rank 0 cores close the regular core block. All nine rank 0 cores come
                        // before the late additions below.
                        pOutput.m_246326_(ModItems.RANK_0_MAGE_CORE_AETHER.get());
                        pOutput.m_246326_(ModItems.RANK_0_MAGE_CORE_NULL.get());
                        pOutput.m_246326_(ModItems.RANK_0_MAGE_CORE_HALO.get());
                        pOutput.m_246326_(ModItems.RANK_0_MAGE_CORE_DEVOUR.get());
                        pOutput.m_246326_(ModItems.RANK_0_MAGE_CORE_INFERNO.get());
                        pOutput.m_246326_(ModItems.RANK_0_MAGE_CORE_HEMORRHAGE.get());
                        pOutput.m_246326_(ModItems.RANK_0_MAGE_CORE_BLIZZARD.get());
                        pOutput.m_246326_(ModItems.RANK_0_MAGE_CORE_TEMPEST.get());
                        pOutput.m_246326_(ModItems.RANK_0_MAGE_CORE_TYPHOON.get());
                        // These six entries sit outside their rank groups, so in the tab they
                        // appear after every rank 0 core. The three potions come first and then
                        // the three cores, each set in rank order 2, 1, 0.
                        pOutput.m_246326_(ModItems.RANK_2_MAGE_POTION_SECRETS_DISCERNER.get());
                        pOutput.m_246326_(ModItems.RANK_1_MAGE_POTION_ANCIENT_BANE.get());
                        pOutput.m_246326_(ModItems.RANK_0_MAGE_POTION_ABOMINATION.get());
                        pOutput.m_246326_(ModItems.RANK_2_MAGE_CORE_SECRETS_DISCERNER.get());
                        pOutput.m_246326_(ModItems.RANK_1_MAGE_CORE_ANCIENT_BANE.get());
                        pOutput.m_246326_(ModItems.RANK_0_MAGE_CORE_ABOMINATION.get());
                        // Materials, then runes, then plain upgrade orbs follow, three entries
                        // each, always in the family order PRAXIS, VITALIS, MAELSTROM.
                        pOutput.m_246326_(ModItems.PRAXIS_MATERIALS.get());
                        pOutput.m_246326_(ModItems.VITALIS_MATERIALS.get());
                        pOutput.m_246326_(ModItems.MAELSTROM_MATERIALS.get());
                        pOutput.m_246326_(ModItems.PRAXIS_RUNE.get());
                        pOutput.m_246326_(ModItems.VITALIS_RUNE.get());
                        pOutput.m_246326_(ModItems.MAELSTROM_RUNE.get());
                        pOutput.m_246326_(ModItems.PRAXIS_UPGRADE_ORB.get());
                        pOutput.m_246326_(ModItems.VITALIS_UPGRADE_ORB.get());
                        pOutput.m_246326_(ModItems.MAELSTROM_UPGRADE_ORB.get());
                        // Slumbering corrupted orbs keep the same three-family order as the plain
                        // orbs above.
                        pOutput.m_246326_(ModItems.SLUMBERING_CORRUPTED_PRAXIS_UPGRADE_ORB.get());
                        pOutput.m_246326_(ModItems.SLUMBERING_CORRUPTED_VITALIS_UPGRADE_ORB.get());
                        pOutput.m_246326_(ModItems.SLUMBERING_CORRUPTED_MAELSTROM_UPGRADE_ORB.get());
                        // There are nine corrupted orbs, three per family in PRAXIS, VITALIS,
                        // MAELSTROM order. Each family has its own three NO_ variants.
                        pOutput.m_246326_(ModItems.CORRUPTED_PRAXIS_NO_EVO_UPGRADE_ORB.get());
                        pOutput.m_246326_(ModItems.CORRUPTED_PRAXIS_NO_END_UPGRADE_ORB.get());
                        pOutput.m_246326_(ModItems.CORRUPTED_PRAXIS_NO_HOL_UPGRADE_ORB.get());
                        pOutput.m_246326_(ModItems.CORRUPTED_VITALIS_NO_NAT_UPGRADE_ORB.get());
                        pOutput.m_246326_(ModItems.CORRUPTED_VITALIS_NO_FIR_UPGRADE_ORB.get());
                        pOutput.m_246326_(ModItems.CORRUPTED_VITALIS_NO_BLO_UPGRADE_ORB.get());
                        pOutput.m_246326_(ModItems.CORRUPTED_MAELSTROM_NO_ICE_UPGRADE_ORB.get());
                        pOutput.m_246326_(ModItems.CORRUPTED_MAELSTROM_NO_LIG_UPGRADE_ORB.get());
                        pOutput.m_246326_(ModItems.CORRUPTED_MAELSTROM_NO_AQU_UPGRADE_ORB.get());
                        // The echoes repeat the orb layout exactly: three plain, three slumbering
                        // corrupted, then nine corrupted variants, with the same family and suffix
                        // order as the orb block.
                        pOutput.m_246326_(ModItems.PRAXIS_ECHO.get());
                        pOutput.m_246326_(ModItems.VITALIS_ECHO.get());
                        pOutput.m_246326_(ModItems.MAELSTROM_ECHO.get());
                        pOutput.m_246326_(ModItems.SLUMBERING_CORRUPTED_PRAXIS_ECHO.get());
                        pOutput.m_246326_(ModItems.SLUMBERING_CORRUPTED_VITALIS_ECHO.get());
                        pOutput.m_246326_(ModItems.SLUMBERING_CORRUPTED_MAELSTROM_ECHO.get());
                        // The corrupted echoes use the NO_ suffixes in the same sequence as the
                        // corrupted orbs, so each echo sits at the same offset in its block as the
                        // matching orb.
                        pOutput.m_246326_(ModItems.CORRUPTED_PRAXIS_NO_EVO_ECHO.get());
                        pOutput.m_246326_(ModItems.CORRUPTED_PRAXIS_NO_END_ECHO.get());
                        pOutput.m_246326_(ModItems.CORRUPTED_PRAXIS_NO_HOL_ECHO.get());
                        pOutput.m_246326_(ModItems.CORRUPTED_VITALIS_NO_NAT_ECHO.get());
                        pOutput.m_246326_(ModItems.CORRUPTED_VITALIS_NO_FIR_ECHO.get());
                        pOutput.m_246326_(ModItems.CORRUPTED_VITALIS_NO_BLO_ECHO.get());
                        pOutput.m_246326_(ModItems.CORRUPTED_MAELSTROM_NO_ICE_ECHO.get());
                        pOutput.m_246326_(ModItems.CORRUPTED_MAELSTROM_NO_LIG_ECHO.get());
                        pOutput.m_246326_(ModItems.CORRUPTED_MAELSTROM_NO_AQU_ECHO.get());
                        // The final four entries pair a rune with an upgrade orb: RESTORING_RUNE
                        // with MANA_REGEN_UPGRADE_ORB, then ACCELERATING_RUNE with
                        // CAST_TIME_UPGRADE_ORB.
                        pOutput.m_246326_(ModItems.RESTORING_RUNE.get());
                        pOutput.m_246326_(ModItems.MANA_REGEN_UPGRADE_ORB.get());
                        // Any entry added after this pair lands at the very end of the tab.
                        pOutput.m_246326_(ModItems.ACCELERATING_RUNE.get());
                        pOutput.m_246326_(ModItems.CAST_TIME_UPGRADE_ORB.get());
                    }))
                    .m_257652_()
            );

    /**
     * Attaches the deferred register to the given bus. Until this runs, the tab is never created
     * and SPELLRANKS_TAB has no registered value behind it. Call it once during mod setup, before
     * the registry events fire.
     */
    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
