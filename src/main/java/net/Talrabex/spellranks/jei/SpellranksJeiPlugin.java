/*
 * Registers JEI information pages for this mod's items and for a few items and spell scrolls from
 * other mods. JEI finds the class through the @JeiPlugin annotation and calls registerRecipes with
 * a registration object. Each page pairs one ItemStack with a Component built by m_237115_ from a
 * key string, and the items' keys mostly follow the pattern item.spellranks.<item>.guide. Pages
 * for the alexscaves staff and for two alshanex_familiars spells are added only when ModList
 * reports those mods as loaded. The familiar pages go through addFamExtraGuides and then
 * addExtraSpellScrollInfoForAnyLevel, which builds one Iron's Spellbooks scroll stack per spell
 * level and gives each the same page.
 */
package net.Talrabex.spellranks.jei;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IRecipeRegistration;

import net.Talrabex.spellranks.item.ModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Holds no fields, so every call works only from static registries and the loaded-mod list, and
 * nothing carries over between the two overridden methods.
 */
@JeiPlugin
public class SpellranksJeiPlugin implements IModPlugin {
    /**
     * JEI uses this id to tell plugins apart. It is built from the fixed namespace spellranks and
     * path jei_plugin, so it is the same on every run, and changing it makes JEI see this as a
     * different plugin.
     */
    @Override
    public ResourceLocation getPluginUid() {
        return new ResourceLocation("spellranks", "jei_plugin");
    }

    /**
     * Registers pages in a fixed sequence: potions by rank from 4 down to 0, then cores in the
     * same rank and name order, then three extra potion and core lines, upgrade orbs, upgrade
     * echoes, the divine soulshard, and last the pages tied to optional mods. Every call builds a
     * new single-item ItemStack, so no stack object is shared between two pages.
     */
    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Each rank block holds nine entries in the same name order. The key is the constant's
        // name in lower case between item.spellranks. and .guide, so RANK_4_MAGE_POTION_CHANNELIST
        // maps to item.spellranks.rank_4_mage_potion_channelist.guide. A new item in ModItems gets
        // no page until a matching line is added here.
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_4_MAGE_POTION_CHANNELIST.get()), Component.m_237115_("item.spellranks.rank_4_mage_potion_channelist.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_4_MAGE_POTION_SHADOWIST.get()), Component.m_237115_("item.spellranks.rank_4_mage_potion_shadowist.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_4_MAGE_POTION_VIGILIST.get()), Component.m_237115_("item.spellranks.rank_4_mage_potion_vigilist.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_4_MAGE_POTION_SPORELING.get()), Component.m_237115_("item.spellranks.rank_4_mage_potion_sporeling.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_4_MAGE_POTION_FLARELING.get()), Component.m_237115_("item.spellranks.rank_4_mage_potion_flareling.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_4_MAGE_POTION_VEINLING.get()), Component.m_237115_("item.spellranks.rank_4_mage_potion_veinling.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_4_MAGE_POTION_FREEZER.get()), Component.m_237115_("item.spellranks.rank_4_mage_potion_freezer.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_4_MAGE_POTION_SPARKER.get()), Component.m_237115_("item.spellranks.rank_4_mage_potion_sparker.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_4_MAGE_POTION_DROWNER.get()), Component.m_237115_("item.spellranks.rank_4_mage_potion_drowner.guide"));

        // Rank 3 potions, nine entries, keyed the same way as the rank 4 block above.
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_3_MAGE_POTION_BLASTWEAVER.get()), Component.m_237115_("item.spellranks.rank_3_mage_potion_blastweaver.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_3_MAGE_POTION_STARSTRIDER.get()), Component.m_237115_("item.spellranks.rank_3_mage_potion_starstrider.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_3_MAGE_POTION_LIGHTBEARER.get()), Component.m_237115_("item.spellranks.rank_3_mage_potion_lightbearer.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_3_MAGE_POTION_GROVE_SAGE.get()), Component.m_237115_("item.spellranks.rank_3_mage_potion_grove_sage.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_3_MAGE_POTION_EMBER_SAGE.get()), Component.m_237115_("item.spellranks.rank_3_mage_potion_ember_sage.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_3_MAGE_POTION_CRIMSON_SAGE.get()), Component.m_237115_("item.spellranks.rank_3_mage_potion_crimson_sage.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_3_MAGE_POTION_CRYOMANIAC.get()), Component.m_237115_("item.spellranks.rank_3_mage_potion_cryomaniac.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_3_MAGE_POTION_ELECTROMANIAC.get()), Component.m_237115_("item.spellranks.rank_3_mage_potion_electromaniac.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_3_MAGE_POTION_HYDROMANIAC.get()), Component.m_237115_("item.spellranks.rank_3_mage_potion_hydromaniac.guide"));     
        
        // Rank 2 potions in the nine-name grid; the rank 2 secrets_discerner potion is not in this
        // block but is registered further down with the other extra lines.
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_2_MAGE_POTION_SPIRIT_SORCERER.get()), Component.m_237115_("item.spellranks.rank_2_mage_potion_spirit_sorcerer.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_2_MAGE_POTION_ASTRAL_SORCERER.get()), Component.m_237115_("item.spellranks.rank_2_mage_potion_astral_sorcerer.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_2_MAGE_POTION_SANCTIFIED_SORCERER.get()), Component.m_237115_("item.spellranks.rank_2_mage_potion_sanctified_sorcerer.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_2_MAGE_POTION_VENOMER.get()), Component.m_237115_("item.spellranks.rank_2_mage_potion_venomer.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_2_MAGE_POTION_SCORCHER.get()), Component.m_237115_("item.spellranks.rank_2_mage_potion_scorcher.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_2_MAGE_POTION_LEECHER.get()), Component.m_237115_("item.spellranks.rank_2_mage_potion_leecher.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_2_MAGE_POTION_GLACIER_FORGER.get()), Component.m_237115_("item.spellranks.rank_2_mage_potion_glacier_forger.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_2_MAGE_POTION_STORM_SCULPTOR.get()), Component.m_237115_("item.spellranks.rank_2_mage_potion_storm_sculptor.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_2_MAGE_POTION_TIDE_SHAPER.get()), Component.m_237115_("item.spellranks.rank_2_mage_potion_tide_shaper.guide"));

        // Rank 1 potions, nine entries; ancient_bane at this rank is registered further down.
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_1_MAGE_POTION_ENVOY_OF_ECHOES.get()), Component.m_237115_("item.spellranks.rank_1_mage_potion_envoy_of_echoes.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_1_MAGE_POTION_ATTENDANT_OF_RIFTS.get()), Component.m_237115_("item.spellranks.rank_1_mage_potion_attendant_of_rifts.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_1_MAGE_POTION_HAND_OF_ETERNITY.get()), Component.m_237115_("item.spellranks.rank_1_mage_potion_hand_of_eternity.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_1_MAGE_POTION_HUNGER_CALLER.get()), Component.m_237115_("item.spellranks.rank_1_mage_potion_hunger_caller.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_1_MAGE_POTION_FLAME_CHANCELLOR.get()), Component.m_237115_("item.spellranks.rank_1_mage_potion_flame_chancellor.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_1_MAGE_POTION_FLESH_COMMANDER.get()), Component.m_237115_("item.spellranks.rank_1_mage_potion_flesh_commander.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_1_MAGE_POTION_FROST_SOVEREIGN.get()), Component.m_237115_("item.spellranks.rank_1_mage_potion_frost_sovereign.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_1_MAGE_POTION_THUNDER_TYRANT.get()), Component.m_237115_("item.spellranks.rank_1_mage_potion_thunder_tyrant.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_1_MAGE_POTION_FLOOD_EMPEROR.get()), Component.m_237115_("item.spellranks.rank_1_mage_potion_flood_emperor.guide"));

        // Rank 0 potions closing the grid of five ranks by nine names, 45 potion pages in all;
        // abomination at rank 0 follows later.
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_0_MAGE_POTION_AETHER.get()), Component.m_237115_("item.spellranks.rank_0_mage_potion_aether.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_0_MAGE_POTION_NULL.get()), Component.m_237115_("item.spellranks.rank_0_mage_potion_null.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_0_MAGE_POTION_HALO.get()), Component.m_237115_("item.spellranks.rank_0_mage_potion_halo.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_0_MAGE_POTION_DEVOUR.get()), Component.m_237115_("item.spellranks.rank_0_mage_potion_devour.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_0_MAGE_POTION_INFERNO.get()), Component.m_237115_("item.spellranks.rank_0_mage_potion_inferno.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_0_MAGE_POTION_HEMORRHAGE.get()), Component.m_237115_("item.spellranks.rank_0_mage_potion_hemorrhage.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_0_MAGE_POTION_BLIZZARD.get()), Component.m_237115_("item.spellranks.rank_0_mage_potion_blizzard.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_0_MAGE_POTION_TEMPEST.get()), Component.m_237115_("item.spellranks.rank_0_mage_potion_tempest.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_0_MAGE_POTION_TYPHOON.get()), Component.m_237115_("item.spellranks.rank_0_mage_potion_typhoon.guide"));

        
        // Cores repeat the potion grid one to one, with POTION replaced by CORE in both the
        // constant and the key. Every potion registered above therefore has a core page with the
        // same rank and name, and adding one without the other breaks that pairing.
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_4_MAGE_CORE_CHANNELIST.get()), Component.m_237115_("item.spellranks.rank_4_mage_core_channelist.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_4_MAGE_CORE_SHADOWIST.get()), Component.m_237115_("item.spellranks.rank_4_mage_core_shadowist.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_4_MAGE_CORE_VIGILIST.get()), Component.m_237115_("item.spellranks.rank_4_mage_core_vigilist.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_4_MAGE_CORE_SPORELING.get()), Component.m_237115_("item.spellranks.rank_4_mage_core_sporeling.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_4_MAGE_CORE_FLARELING.get()), Component.m_237115_("item.spellranks.rank_4_mage_core_flareling.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_4_MAGE_CORE_VEINLING.get()), Component.m_237115_("item.spellranks.rank_4_mage_core_veinling.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_4_MAGE_CORE_FREEZER.get()), Component.m_237115_("item.spellranks.rank_4_mage_core_freezer.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_4_MAGE_CORE_SPARKER.get()), Component.m_237115_("item.spellranks.rank_4_mage_core_sparker.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_4_MAGE_CORE_DROWNER.get()), Component.m_237115_("item.spellranks.rank_4_mage_core_drowner.guide"));

        // Rank 3 cores, same nine names as the rank 3 potions.
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_3_MAGE_CORE_BLASTWEAVER.get()), Component.m_237115_("item.spellranks.rank_3_mage_core_blastweaver.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_3_MAGE_CORE_STARSTRIDER.get()), Component.m_237115_("item.spellranks.rank_3_mage_core_starstrider.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_3_MAGE_CORE_LIGHTBEARER.get()), Component.m_237115_("item.spellranks.rank_3_mage_core_lightbearer.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_3_MAGE_CORE_GROVE_SAGE.get()), Component.m_237115_("item.spellranks.rank_3_mage_core_grove_sage.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_3_MAGE_CORE_EMBER_SAGE.get()), Component.m_237115_("item.spellranks.rank_3_mage_core_ember_sage.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_3_MAGE_CORE_CRIMSON_SAGE.get()), Component.m_237115_("item.spellranks.rank_3_mage_core_crimson_sage.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_3_MAGE_CORE_CRYOMANIAC.get()), Component.m_237115_("item.spellranks.rank_3_mage_core_cryomaniac.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_3_MAGE_CORE_ELECTROMANIAC.get()), Component.m_237115_("item.spellranks.rank_3_mage_core_electromaniac.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_3_MAGE_CORE_HYDROMANIAC.get()), Component.m_237115_("item.spellranks.rank_3_mage_core_hydromaniac.guide"));     
        
        // Rank 2 cores, same nine names as the rank 2 potions.
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_2_MAGE_CORE_SPIRIT_SORCERER.get()), Component.m_237115_("item.spellranks.rank_2_mage_core_spirit_sorcerer.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_2_MAGE_CORE_ASTRAL_SORCERER.get()), Component.m_237115_("item.spellranks.rank_2_mage_core_astral_sorcerer.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_2_MAGE_CORE_SANCTIFIED_SORCERER.get()), Component.m_237115_("item.spellranks.rank_2_mage_core_sanctified_sorcerer.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_2_MAGE_CORE_VENOMER.get()), Component.m_237115_("item.spellranks.rank_2_mage_core_venomer.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_2_MAGE_CORE_SCORCHER.get()), Component.m_237115_("item.spellranks.rank_2_mage_core_scorcher.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_2_MAGE_CORE_LEECHER.get()), Component.m_237115_("item.spellranks.rank_2_mage_core_leecher.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_2_MAGE_CORE_GLACIER_FORGER.get()), Component.m_237115_("item.spellranks.rank_2_mage_core_glacier_forger.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_2_MAGE_CORE_STORM_SCULPTOR.get()), Component.m_237115_("item.spellranks.rank_2_mage_core_storm_sculptor.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_2_MAGE_CORE_TIDE_SHAPER.get()), Component.m_237115_("item.spellranks.rank_2_mage_core_tide_shaper.guide"));

        // Rank 1 cores, same nine names as the rank 1 potions.
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_1_MAGE_CORE_ENVOY_OF_ECHOES.get()), Component.m_237115_("item.spellranks.rank_1_mage_core_envoy_of_echoes.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_1_MAGE_CORE_ATTENDANT_OF_RIFTS.get()), Component.m_237115_("item.spellranks.rank_1_mage_core_attendant_of_rifts.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_1_MAGE_CORE_HAND_OF_ETERNITY.get()), Component.m_237115_("item.spellranks.rank_1_mage_core_hand_of_eternity.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_1_MAGE_CORE_HUNGER_CALLER.get()), Component.m_237115_("item.spellranks.rank_1_mage_core_hunger_caller.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_1_MAGE_CORE_FLAME_CHANCELLOR.get()), Component.m_237115_("item.spellranks.rank_1_mage_core_flame_chancellor.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_1_MAGE_CORE_FLESH_COMMANDER.get()), Component.m_237115_("item.spellranks.rank_1_mage_core_flesh_commander.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_1_MAGE_CORE_FROST_SOVEREIGN.get()), Component.m_237115_("item.spellranks.rank_1_mage_core_frost_sovereign.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_1_MAGE_CORE_THUNDER_TYRANT.get()), Component.m_237115_("item.spellranks.rank_1_mage_core_thunder_tyrant.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_1_MAGE_CORE_FLOOD_EMPEROR.get()), Component.m_237115_("item.spellranks.rank_1_mage_core_flood_emperor.guide"));

        // Rank 0 cores, same nine names as the rank 0 potions.
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_0_MAGE_CORE_AETHER.get()), Component.m_237115_("item.spellranks.rank_0_mage_core_aether.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_0_MAGE_CORE_NULL.get()), Component.m_237115_("item.spellranks.rank_0_mage_core_null.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_0_MAGE_CORE_HALO.get()), Component.m_237115_("item.spellranks.rank_0_mage_core_halo.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_0_MAGE_CORE_DEVOUR.get()), Component.m_237115_("item.spellranks.rank_0_mage_core_devour.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_0_MAGE_CORE_INFERNO.get()), Component.m_237115_("item.spellranks.rank_0_mage_core_inferno.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_0_MAGE_CORE_HEMORRHAGE.get()), Component.m_237115_("item.spellranks.rank_0_mage_core_hemorrhage.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_0_MAGE_CORE_BLIZZARD.get()), Component.m_237115_("item.spellranks.rank_0_mage_core_blizzard.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_0_MAGE_CORE_TEMPEST.get()), Component.m_237115_("item.spellranks.rank_0_mage_core_tempest.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_0_MAGE_CORE_TYPHOON.get()), Component.m_237115_("item.spellranks.rank_0_mage_core_typhoon.guide"));

        // Three potion and core pairs outside the nine-name grid, one at each of ranks 2, 1 and 0.
        // The three potions come first, then the three cores in the same rank order, using the
        // same key pattern as the grid.
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_2_MAGE_POTION_SECRETS_DISCERNER.get()), Component.m_237115_("item.spellranks.rank_2_mage_potion_secrets_discerner.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_1_MAGE_POTION_ANCIENT_BANE.get()), Component.m_237115_("item.spellranks.rank_1_mage_potion_ancient_bane.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_0_MAGE_POTION_ABOMINATION.get()), Component.m_237115_("item.spellranks.rank_0_mage_potion_abomination.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_2_MAGE_CORE_SECRETS_DISCERNER.get()), Component.m_237115_("item.spellranks.rank_2_mage_core_secrets_discerner.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_1_MAGE_CORE_ANCIENT_BANE.get()), Component.m_237115_("item.spellranks.rank_1_mage_core_ancient_bane.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.RANK_0_MAGE_CORE_ABOMINATION.get()), Component.m_237115_("item.spellranks.rank_0_mage_core_abomination.guide"));

        // Upgrade orbs
        registration.addItemStackInfo(new ItemStack(ModItems.PRAXIS_UPGRADE_ORB.get()), Component.m_237115_("item.spellranks.praxis_upgrade_orb.guide"));
        // Upgrade orbs come in three base kinds, PRAXIS, VITALIS and MAELSTROM; this and the next
        // line finish the base trio whose PRAXIS entry sits directly above.
        registration.addItemStackInfo(new ItemStack(ModItems.VITALIS_UPGRADE_ORB.get()), Component.m_237115_("item.spellranks.vitalis_upgrade_orb.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.MAELSTROM_UPGRADE_ORB.get()), Component.m_237115_("item.spellranks.maelstrom_upgrade_orb.guide"));

        // Slumbering corrupted orbs, one per base kind, in the same PRAXIS, VITALIS, MAELSTROM
        // order.
        registration.addItemStackInfo(new ItemStack(ModItems.SLUMBERING_CORRUPTED_PRAXIS_UPGRADE_ORB.get()), Component.m_237115_("item.spellranks.slumbering_corrupted_praxis_upgrade_orb.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.SLUMBERING_CORRUPTED_VITALIS_UPGRADE_ORB.get()), Component.m_237115_("item.spellranks.slumbering_corrupted_vitalis_upgrade_orb.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.SLUMBERING_CORRUPTED_MAELSTROM_UPGRADE_ORB.get()), Component.m_237115_("item.spellranks.slumbering_corrupted_maelstrom_upgrade_orb.guide"));

        // Corrupted PRAXIS orbs in three variants told apart by the NO_ part of the name (EVO,
        // END, HOL), which appears in lower case in each key.
        registration.addItemStackInfo(new ItemStack(ModItems.CORRUPTED_PRAXIS_NO_EVO_UPGRADE_ORB.get()), Component.m_237115_("item.spellranks.corrupted_praxis_no_evo_upgrade_orb.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.CORRUPTED_PRAXIS_NO_END_UPGRADE_ORB.get()), Component.m_237115_("item.spellranks.corrupted_praxis_no_end_upgrade_orb.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.CORRUPTED_PRAXIS_NO_HOL_UPGRADE_ORB.get()), Component.m_237115_("item.spellranks.corrupted_praxis_no_hol_upgrade_orb.guide"));

        // Corrupted VITALIS orbs, three variants (NAT, FIR, BLO), keyed the same way.
        registration.addItemStackInfo(new ItemStack(ModItems.CORRUPTED_VITALIS_NO_NAT_UPGRADE_ORB.get()), Component.m_237115_("item.spellranks.corrupted_vitalis_no_nat_upgrade_orb.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.CORRUPTED_VITALIS_NO_FIR_UPGRADE_ORB.get()), Component.m_237115_("item.spellranks.corrupted_vitalis_no_fir_upgrade_orb.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.CORRUPTED_VITALIS_NO_BLO_UPGRADE_ORB.get()), Component.m_237115_("item.spellranks.corrupted_vitalis_no_blo_upgrade_orb.guide"));

        // Corrupted MAELSTROM orbs, three variants (ICE, LIG, AQU), keyed the same way, making
        // fifteen orb pages in all.
        registration.addItemStackInfo(new ItemStack(ModItems.CORRUPTED_MAELSTROM_NO_ICE_UPGRADE_ORB.get()), Component.m_237115_("item.spellranks.corrupted_maelstrom_no_ice_upgrade_orb.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.CORRUPTED_MAELSTROM_NO_LIG_UPGRADE_ORB.get()), Component.m_237115_("item.spellranks.corrupted_maelstrom_no_lig_upgrade_orb.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.CORRUPTED_MAELSTROM_NO_AQU_UPGRADE_ORB.get()), Component.m_237115_("item.spellranks.corrupted_maelstrom_no_aqu_upgrade_orb.guide"));

        // Upgrade echoes
        registration.addItemStackInfo(new ItemStack(ModItems.PRAXIS_ECHO.get()), Component.m_237115_("item.spellranks.praxis_echo.guide"));
        // Echoes mirror the orbs entry for entry, with UPGRADE_ORB replaced by ECHO in both
        // constant and key; this and the next line finish the base echo trio begun directly above.
        registration.addItemStackInfo(new ItemStack(ModItems.VITALIS_ECHO.get()), Component.m_237115_("item.spellranks.vitalis_echo.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.MAELSTROM_ECHO.get()), Component.m_237115_("item.spellranks.maelstrom_echo.guide"));

        // Slumbering corrupted echoes, one per base kind, matching the slumbering orbs.
        registration.addItemStackInfo(new ItemStack(ModItems.SLUMBERING_CORRUPTED_PRAXIS_ECHO.get()), Component.m_237115_("item.spellranks.slumbering_corrupted_praxis_echo.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.SLUMBERING_CORRUPTED_VITALIS_ECHO.get()), Component.m_237115_("item.spellranks.slumbering_corrupted_vitalis_echo.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.SLUMBERING_CORRUPTED_MAELSTROM_ECHO.get()), Component.m_237115_("item.spellranks.slumbering_corrupted_maelstrom_echo.guide"));

        // Corrupted PRAXIS echoes, the same three variants as the corrupted PRAXIS orbs.
        registration.addItemStackInfo(new ItemStack(ModItems.CORRUPTED_PRAXIS_NO_EVO_ECHO.get()), Component.m_237115_("item.spellranks.corrupted_praxis_no_evo_echo.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.CORRUPTED_PRAXIS_NO_END_ECHO.get()), Component.m_237115_("item.spellranks.corrupted_praxis_no_end_echo.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.CORRUPTED_PRAXIS_NO_HOL_ECHO.get()), Component.m_237115_("item.spellranks.corrupted_praxis_no_hol_echo.guide"));

        // Corrupted VITALIS echoes, matching the corrupted VITALIS orbs.
        registration.addItemStackInfo(new ItemStack(ModItems.CORRUPTED_VITALIS_NO_NAT_ECHO.get()), Component.m_237115_("item.spellranks.corrupted_vitalis_no_nat_echo.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.CORRUPTED_VITALIS_NO_FIR_ECHO.get()), Component.m_237115_("item.spellranks.corrupted_vitalis_no_fir_echo.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.CORRUPTED_VITALIS_NO_BLO_ECHO.get()), Component.m_237115_("item.spellranks.corrupted_vitalis_no_blo_echo.guide"));

        // Corrupted MAELSTROM echoes, matching the corrupted MAELSTROM orbs; an orb variant added
        // without its echo line leaves that echo with no page.
        registration.addItemStackInfo(new ItemStack(ModItems.CORRUPTED_MAELSTROM_NO_ICE_ECHO.get()), Component.m_237115_("item.spellranks.corrupted_maelstrom_no_ice_echo.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.CORRUPTED_MAELSTROM_NO_LIG_ECHO.get()), Component.m_237115_("item.spellranks.corrupted_maelstrom_no_lig_echo.guide"));
        registration.addItemStackInfo(new ItemStack(ModItems.CORRUPTED_MAELSTROM_NO_AQU_ECHO.get()), Component.m_237115_("item.spellranks.corrupted_maelstrom_no_aqu_echo.guide"));


        // This item comes from Iron's Spellbooks' ItemRegistry rather than ModItems, yet its key
        // still uses the item.spellranks. prefix, so its page text lives under this mod's keys and
        // not under the other mod's.
        registration.addItemStackInfo(new ItemStack(ItemRegistry.DIVINE_SOULSHARD.get()), Component.m_237115_("item.spellranks.divine_soulshard.guide"));  

// Mod specifici
        
        if (ModList.get().isLoaded("alexscaves")) {
            // The staff is fetched by id from the Forge item registry instead of through a direct
            // reference, so this class needs no alexscaves classes to compile or load. The lookup
            // runs only after isLoaded has confirmed the mod, and its key uses the
            // item.alexscaves. prefix rather than item.spellranks.
            Item seaStaff = ForgeRegistries.ITEMS.getValue(new ResourceLocation("alexscaves", "sea_staff"));
            // Skips the page when the lookup yields null, so registration of the pages after this
            // one still runs.
            if (seaStaff != null) {
                registration.addItemStackInfo(
                    new ItemStack(seaStaff),
                    Component.m_237115_("item.alexscaves.sea_staff.guide")
                );
            }
        }



        // Adds the familiar scroll pages only when ModList reports alshanex_familiars as loaded;
        // both spell ids the helper looks up are in that mod's namespace.
        if (ModList.get().isLoaded("alshanex_familiars")) {
            addFamExtraGuides(registration);
        }


        


    }

    /**
     * Attaches the same page to a scroll of the given spell at every level from 1 up to the
     * spell's max level. For example, a spell whose getMaxLevel returns 3 yields three scroll
     * stacks, for levels 1, 2 and 3, each registered with a Component built from translationKey,
     * while a result of 0 or a negative number is raised to 1 and gives a single level-1 scroll.
     * Registers nothing when the spell cannot be resolved.
     */
    private static void addExtraSpellScrollInfoForAnyLevel(
        IRecipeRegistration registration,
        ResourceLocation spellId,
        String translationKey
    ) {
        // Resolves the spell through Iron's Spellbooks' SpellRegistry by its full namespaced id.
        AbstractSpell spell = SpellRegistry.getSpell(spellId);
        // Stops on null and also on the value SpellRegistry.none() returns, so neither reaches the
        // scroll loop below.
        if (spell == null || spell == SpellRegistry.none()) return;

        // Starts at 1 so the loop below runs at least once for a resolved spell, whichever path
        // the try block takes.
        int maxLevel = 1;
        // Math.max keeps the count at 1 or more. The catch takes any Throwable, errors as well as
        // exceptions, and falls back to 1, so a failure inside getMaxLevel does not propagate out
        // of registerRecipes and the spell still gets a level-1 page.
        try {
            // AbstractSpell ha getMaxLevel()
            maxLevel = Math.max(1, spell.getMaxLevel());
        } catch (Throwable ignored) {
            // fallback safe
            maxLevel = 1;
        }

        // Levels run inclusively from 1 to maxLevel, one page per pass; a spell reporting max
        // level 10 gets ten pages.
        for (int level = 1; level <= maxLevel; level++) {
            // A new scroll stack is made on each pass because the next call writes into it;
            // reusing one stack across passes would give JEI the same object for every level.
            ItemStack scroll = new ItemStack(ItemRegistry.SCROLL.get());

            // The return value is not kept; the call is used for its effect on the passed stack,
            // which is what gives each stack its own spell and level.
            ISpellContainer.createScrollContainer(spell, level, scroll);

            // Every level gets the identical page text, since the key does not vary with level.
            registration.addItemStackInfo(
                scroll,
                Component.m_237115_(translationKey)
            );
        }
    }

    /**
     * Registers level-by-level scroll pages for two spells from alshanex_familiars; it is called
     * only from registerRecipes, after the mod-loaded check.
     */
    private static void addFamExtraGuides(IRecipeRegistration registration) {
        // The spell id path summon_shadows is paired with a key under jei.spellranks.fam. whose
        // middle part, call_the_shadows, differs from the id path, so the key has to be kept as
        // written rather than derived from the id.
        addExtraSpellScrollInfoForAnyLevel(
            registration,
            new ResourceLocation("alshanex_familiars", "summon_shadows"),
            "jei.spellranks.fam.call_the_shadows.guide2"
        );

        // Same for the lullaby spell with the serenade key; both familiar keys end in guide2
        // rather than guide, unlike the item pages registered in registerRecipes.
        addExtraSpellScrollInfoForAnyLevel(
            registration,
            new ResourceLocation("alshanex_familiars", "lullaby"),
            "jei.spellranks.fam.serenade.guide2"
        );
    }

 
}
