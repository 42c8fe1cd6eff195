/*
 * Declares every item of the "spellranks" namespace in one Forge DeferredRegister: tiered mage
 * potions with matching cores, materials and runes, upgrade orbs, wearable echoes, a spell book
 * and an icon item. Each static field hands the register a supplier rather than an item, so
 * loading the class only records names, and the items are built later, when the registry event
 * fires on the bus passed to register. The potions and cores come in ranks 4 down to 0, nine
 * schools per rank plus an eldritch line from rank 2 down, and a potion's status durations grow as
 * its rank number falls. Corrupted orbs and echoes come in triplets, and each slumbering item is
 * given its triplet as lazily resolved references. Domain and stat orbs call
 * SpellranksUpgradeTypes.bootstrap inside their suppliers, so that call always precedes the
 * upgrade-type fields they read.
 */
package net.Talrabex.spellranks.item;

import io.redspace.ironsspellbooks.item.UpgradeOrbItem;

import net.Talrabex.spellranks.item.armor.SpellranksUpgradeTypes;
import net.Talrabex.spellranks.item.curio.MaelstromEchoCurio;
import net.Talrabex.spellranks.item.curio.PraxisEchoCurio;
import net.Talrabex.spellranks.item.curio.VitalisEchoCurio;
import net.Talrabex.spellranks.item.curio.corrupted.CorruptedMaelstromNoAquEchoCurio;
import net.Talrabex.spellranks.item.curio.corrupted.CorruptedMaelstromNoIceEchoCurio;
import net.Talrabex.spellranks.item.curio.corrupted.CorruptedMaelstromNoLigEchoCurio;
import net.Talrabex.spellranks.item.curio.corrupted.CorruptedPraxisNoEndEchoCurio;
import net.Talrabex.spellranks.item.curio.corrupted.CorruptedPraxisNoEvoEchoCurio;
import net.Talrabex.spellranks.item.curio.corrupted.CorruptedPraxisNoHolEchoCurio;
import net.Talrabex.spellranks.item.curio.corrupted.CorruptedVitalisNoBloEchoCurio;
import net.Talrabex.spellranks.item.curio.corrupted.CorruptedVitalisNoFirEchoCurio;
import net.Talrabex.spellranks.item.curio.corrupted.CorruptedVitalisNoNatEchoCurio;
import net.Talrabex.spellranks.item.spellbooks.GreatUtilSpellBook;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static state. The field initialisers below run in declaration order when the class is
 * first touched, and each one adds one name to ITEMS. DeferredRegister rejects a second entry with
 * the same name, so a copied block whose id string was not changed fails while this class loads,
 * before any item exists. Every id must also be a valid lowercase resource path.
 */
public class ModItems {
    /**
     * The single register shared by every field in this class. Its contents reach the game only
     * after register(IEventBus) has attached it to a bus and that bus has fired the item registry
     * event.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "spellranks");

    /**
     * Wraps one registration of a MagePotionItem. The id becomes the registry name, while path,
     * rank and the three second counts go unchanged to the item constructor. The three counts are
     * the only values the potion tables below vary between ranks.
     */
    private static RegistryObject<Item> registerMagePotion(String id, String path, int rank, int nauseaSec,
            int darknessSec, int stunnedSec) {
        // The lambda is stored, not run. Each MagePotionItem, with its own fresh Item.Properties,
        // is created only when the registry event calls this supplier, which is also when the
        // returned RegistryObject first resolves.
        return ModItems.ITEMS.register(id, () -> new MagePotionItem(
                new Item.Properties(), path, rank,
                nauseaSec,
                darknessSec,
                stunnedSec));
    }

    /**
     * Builds a new Properties object on every call, so no two core items share one mutable
     * builder. Sharing one would let a later setter call change every core created from it.
     */
    private static Item.Properties mageCoreProps() {
        // This one extra setter call is all that separates the core items from plain items such as
        // the materials and runes, which use a bare new Item.Properties().
        return new Item.Properties().m_41486_();
    }

    // Rank 4 potions
    public static final RegistryObject<Item> RANK_4_MAGE_POTION_CHANNELIST = registerMagePotion(
            "rank_4_mage_potion_channelist",
            "evocation", 4, 8, 6, 5);

    /**
     * The rank 4 tier passes 8, 6 and 5 as nauseaSec, darknessSec and stunnedSec. In every tier,
     * including eldritch, nausea runs 2 above darkness and darkness 1 above stunned. Here that is
     * 8 - 6 = 2 and 6 - 5 = 1.
     */
    public static final RegistryObject<Item> RANK_4_MAGE_POTION_SHADOWIST = registerMagePotion(
            "rank_4_mage_potion_shadowist",
            "ender", 4, 8, 6, 5);

    /**
     * The nine potions in each tier follow the same path order: evocation, ender, holy, nature,
     * fire, blood, ice, lightning, aqua. The core blocks and the tier comments further down rely
     * on that order to pair entries up.
     */
    public static final RegistryObject<Item> RANK_4_MAGE_POTION_VIGILIST = registerMagePotion(
            "rank_4_mage_potion_vigilist",
            "holy", 4, 8, 6, 5);

    public static final RegistryObject<Item> RANK_4_MAGE_POTION_SPORELING = registerMagePotion(
            "rank_4_mage_potion_sporeling",
            "nature", 4, 8, 6, 5);

    public static final RegistryObject<Item> RANK_4_MAGE_POTION_FLARELING = registerMagePotion(
            "rank_4_mage_potion_flareling",
            "fire", 4, 8, 6, 5);

    public static final RegistryObject<Item> RANK_4_MAGE_POTION_VEINLING = registerMagePotion(
            "rank_4_mage_potion_veinling",
            "blood", 4, 8, 6, 5);

    public static final RegistryObject<Item> RANK_4_MAGE_POTION_FREEZER = registerMagePotion(
            "rank_4_mage_potion_freezer",
            "ice", 4, 8, 6, 5);

    public static final RegistryObject<Item> RANK_4_MAGE_POTION_SPARKER = registerMagePotion(
            "rank_4_mage_potion_sparker",
            "lightning", 4, 8, 6, 5);

    /**
     * Closes rank 4. Only the id and the path string vary inside a tier, and the rank number and
     * the three durations are copied unchanged to all nine entries.
     */
    public static final RegistryObject<Item> RANK_4_MAGE_POTION_DROWNER = registerMagePotion(
            "rank_4_mage_potion_drowner",
            "aqua", 4, 8, 6, 5);

    // Rank 3 potions
    public static final RegistryObject<Item> RANK_3_MAGE_POTION_BLASTWEAVER = registerMagePotion(
            "rank_3_mage_potion_blastweaver",
            "evocation", 3, 9, 7, 6);

    /**
     * Rank 3 adds 1 to each duration, giving 9, 7 and 6. Moving from rank 4 to rank 3 therefore
     * lengthens every effect by one second and keeps the 2 and 1 gaps.
     */
    public static final RegistryObject<Item> RANK_3_MAGE_POTION_STARSTRIDER = registerMagePotion(
            "rank_3_mage_potion_starstrider",
            "ender", 3, 9, 7, 6);

    public static final RegistryObject<Item> RANK_3_MAGE_POTION_LIGHTBEARER = registerMagePotion(
            "rank_3_mage_potion_lightbearer",
            "holy", 3, 9, 7, 6);

    public static final RegistryObject<Item> RANK_3_MAGE_POTION_GROVE_SAGE = registerMagePotion(
            "rank_3_mage_potion_grove_sage",
            "nature", 3, 9, 7, 6);

    public static final RegistryObject<Item> RANK_3_MAGE_POTION_EMBER_SAGE = registerMagePotion(
            "rank_3_mage_potion_ember_sage",
            "fire", 3, 9, 7, 6);

    public static final RegistryObject<Item> RANK_3_MAGE_POTION_CRIMSON_SAGE = registerMagePotion(
            "rank_3_mage_potion_crimson_sage",
            "blood", 3, 9, 7, 6);

    public static final RegistryObject<Item> RANK_3_MAGE_POTION_CRYOMANIAC = registerMagePotion(
            "rank_3_mage_potion_cryomaniac",
            "ice", 3, 9, 7, 6);

    /**
     * The lightning entry of rank 3 sits in the eighth slot, the same place it holds in every
     * other tier.
     */
    public static final RegistryObject<Item> RANK_3_MAGE_POTION_ELECTROMANIAC = registerMagePotion(
            "rank_3_mage_potion_electromaniac",
            "lightning", 3, 9, 7, 6);

    public static final RegistryObject<Item> RANK_3_MAGE_POTION_HYDROMANIAC = registerMagePotion(
            "rank_3_mage_potion_hydromaniac",
            "aqua", 3, 9, 7, 6);

    // Rank 2 potions
    public static final RegistryObject<Item> RANK_2_MAGE_POTION_SPIRIT_SORCERER = registerMagePotion(
            "rank_2_mage_potion_spirit_sorcerer",
            "evocation", 2, 10, 8, 7);

    /**
     * Rank 2 again adds 1 to each duration, giving 10, 8 and 7. The eldritch rank 2 potion further
     * down repeats these exact numbers.
     */
    public static final RegistryObject<Item> RANK_2_MAGE_POTION_ASTRAL_SORCERER = registerMagePotion(
            "rank_2_mage_potion_astral_sorcerer",
            "ender", 2, 10, 8, 7);

    public static final RegistryObject<Item> RANK_2_MAGE_POTION_SANCTIFIED_SORCERER = registerMagePotion(
            "rank_2_mage_potion_sanctified_sorcerer",
            "holy", 2, 10, 8, 7);

    public static final RegistryObject<Item> RANK_2_MAGE_POTION_VENOMER = registerMagePotion(
            "rank_2_mage_potion_venomer",
            "nature", 2, 10, 8, 7);

    public static final RegistryObject<Item> RANK_2_MAGE_POTION_SCORCHER = registerMagePotion(
            "rank_2_mage_potion_scorcher",
            "fire", 2, 10, 8, 7);

    public static final RegistryObject<Item> RANK_2_MAGE_POTION_LEECHER = registerMagePotion(
            "rank_2_mage_potion_leecher",
            "blood", 2, 10, 8, 7);

    public static final RegistryObject<Item> RANK_2_MAGE_POTION_GLACIER_FORGER = registerMagePotion(
            "rank_2_mage_potion_glacier_forger",
            "ice", 2, 10, 8, 7);

    public static final RegistryObject<Item> RANK_2_MAGE_POTION_STORM_SCULPTOR = registerMagePotion(
            "rank_2_mage_potion_storm_sculptor",
            "lightning", 2, 10, 8, 7);

    /**
     * Closes rank 2. Its aqua entry, like the aqua entries of the other tiers, is the last of the
     * nine.
     */
    public static final RegistryObject<Item> RANK_2_MAGE_POTION_TIDE_SHAPER = registerMagePotion(
            "rank_2_mage_potion_tide_shaper",
            "aqua", 2, 10, 8, 7);

    // Rank 1 potions
    public static final RegistryObject<Item> RANK_1_MAGE_POTION_ENVOY_OF_ECHOES = registerMagePotion(
            "rank_1_mage_potion_envoy_of_echoes",
            "evocation", 1, 12, 10, 9);

    /**
     * From rank 2 to rank 1 the step doubles to 2 per duration: 10 becomes 12, 8 becomes 10 and 7
     * becomes 9.
     */
    public static final RegistryObject<Item> RANK_1_MAGE_POTION_ATTENDANT_OF_RIFTS = registerMagePotion(
            "rank_1_mage_potion_attendant_of_rifts",
            "ender", 1, 12, 10, 9);

    public static final RegistryObject<Item> RANK_1_MAGE_POTION_HAND_OF_ETERNITY = registerMagePotion(
            "rank_1_mage_potion_hand_of_eternity",
            "holy", 1, 12, 10, 9);

    public static final RegistryObject<Item> RANK_1_MAGE_POTION_HUNGER_CALLER = registerMagePotion(
            "rank_1_mage_potion_hunger_caller",
            "nature", 1, 12, 10, 9);

    public static final RegistryObject<Item> RANK_1_MAGE_POTION_FLAME_CHANCELLOR = registerMagePotion(
            "rank_1_mage_potion_flame_chancellor",
            "fire", 1, 12, 10, 9);

    public static final RegistryObject<Item> RANK_1_MAGE_POTION_FLESH_COMMANDER = registerMagePotion(
            "rank_1_mage_potion_flesh_commander",
            "blood", 1, 12, 10, 9);

    public static final RegistryObject<Item> RANK_1_MAGE_POTION_FROST_SOVEREIGN = registerMagePotion(
            "rank_1_mage_potion_frost_sovereign",
            "ice", 1, 12, 10, 9);

    public static final RegistryObject<Item> RANK_1_MAGE_POTION_THUNDER_TYRANT = registerMagePotion(
            "rank_1_mage_potion_thunder_tyrant",
            "lightning", 1, 12, 10, 9);

    /**
     * Closes rank 1. Any new school added to a tier also needs a matching core block with the same
     * id stem further down.
     */
    public static final RegistryObject<Item> RANK_1_MAGE_POTION_FLOOD_EMPEROR = registerMagePotion(
            "rank_1_mage_potion_flood_emperor",
            "aqua", 1, 12, 10, 9);

    // Rank 0 potions
    public static final RegistryObject<Item> RANK_0_MAGE_POTION_AETHER = registerMagePotion(
            "rank_0_mage_potion_aether",
            "evocation", 0, 14, 12, 11);

    /**
     * Rank 0 is the longest tier, at 14, 12 and 11, again a step of 2 from rank 1. Traced across
     * all five tiers, nausea grows 8, 9, 10, 12, 14 and stunned grows 5, 6, 7, 9, 11.
     */
    public static final RegistryObject<Item> RANK_0_MAGE_POTION_NULL = registerMagePotion(
            "rank_0_mage_potion_null",
            "ender", 0, 14, 12, 11);

    public static final RegistryObject<Item> RANK_0_MAGE_POTION_HALO = registerMagePotion(
            "rank_0_mage_potion_halo",
            "holy", 0, 14, 12, 11);

    public static final RegistryObject<Item> RANK_0_MAGE_POTION_DEVOUR = registerMagePotion(
            "rank_0_mage_potion_devour",
            "nature", 0, 14, 12, 11);

    public static final RegistryObject<Item> RANK_0_MAGE_POTION_INFERNO = registerMagePotion(
            "rank_0_mage_potion_inferno",
            "fire", 0, 14, 12, 11);

    public static final RegistryObject<Item> RANK_0_MAGE_POTION_HEMORRHAGE = registerMagePotion(
            "rank_0_mage_potion_hemorrhage",
            "blood", 0, 14, 12, 11);

    public static final RegistryObject<Item> RANK_0_MAGE_POTION_BLIZZARD = registerMagePotion(
            "rank_0_mage_potion_blizzard",
            "ice", 0, 14, 12, 11);

    public static final RegistryObject<Item> RANK_0_MAGE_POTION_TEMPEST = registerMagePotion(
            "rank_0_mage_potion_tempest",
            "lightning", 0, 14, 12, 11);

    /**
     * Last rank 0 potion of the nine-school block. The eldritch potions are declared separately
     * after the cores, but they keep the same per-rank numbers.
     */
    public static final RegistryObject<Item> RANK_0_MAGE_POTION_TYPHOON = registerMagePotion(
            "rank_0_mage_potion_typhoon",
            "aqua", 0, 14, 12, 11);

    // Cores R4 -> R0
    public static final RegistryObject<Item> RANK_4_MAGE_CORE_CHANNELIST = ITEMS.register(
            "rank_4_mage_core_channelist",
            () -> new Item(mageCoreProps()));

    /**
     * Each core reuses its potion's id with "potion" swapped for "core", for example
     * rank_4_mage_potion_shadowist becomes rank_4_mage_core_shadowist. Nothing in this class links
     * the two beyond that naming, and a core holds no rank, path or duration of its own.
     */
    public static final RegistryObject<Item> RANK_4_MAGE_CORE_SHADOWIST = ITEMS.register(
            "rank_4_mage_core_shadowist",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_4_MAGE_CORE_VIGILIST = ITEMS.register(
            "rank_4_mage_core_vigilist",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_4_MAGE_CORE_SPORELING = ITEMS.register(
            "rank_4_mage_core_sporeling",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_4_MAGE_CORE_FLARELING = ITEMS.register(
            "rank_4_mage_core_flareling",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_4_MAGE_CORE_VEINLING = ITEMS.register(
            "rank_4_mage_core_veinling",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_4_MAGE_CORE_FREEZER = ITEMS.register(
            "rank_4_mage_core_freezer",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_4_MAGE_CORE_SPARKER = ITEMS.register(
            "rank_4_mage_core_sparker",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_4_MAGE_CORE_DROWNER = ITEMS.register(
            "rank_4_mage_core_drowner",
            () -> new Item(mageCoreProps()));

    /**
     * The rank 3 cores start here, in the same nine-school order as the rank 3 potions.
     */
    public static final RegistryObject<Item> RANK_3_MAGE_CORE_BLASTWEAVER = ITEMS.register(
            "rank_3_mage_core_blastweaver",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_3_MAGE_CORE_STARSTRIDER = ITEMS.register(
            "rank_3_mage_core_starstrider",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_3_MAGE_CORE_LIGHTBEARER = ITEMS.register(
            "rank_3_mage_core_lightbearer",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_3_MAGE_CORE_GROVE_SAGE = ITEMS.register(
            "rank_3_mage_core_grove_sage",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_3_MAGE_CORE_EMBER_SAGE = ITEMS.register(
            "rank_3_mage_core_ember_sage",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_3_MAGE_CORE_CRIMSON_SAGE = ITEMS.register(
            "rank_3_mage_core_crimson_sage",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_3_MAGE_CORE_CRYOMANIAC = ITEMS.register(
            "rank_3_mage_core_cryomaniac",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_3_MAGE_CORE_ELECTROMANIAC = ITEMS.register(
            "rank_3_mage_core_electromaniac",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_3_MAGE_CORE_HYDROMANIAC = ITEMS.register(
            "rank_3_mage_core_hydromaniac",
            () -> new Item(mageCoreProps()));

    /**
     * The rank 2 cores. Every core supplier calls mageCoreProps afresh, so each core receives its
     * own builder.
     */
    public static final RegistryObject<Item> RANK_2_MAGE_CORE_SPIRIT_SORCERER = ITEMS.register(
            "rank_2_mage_core_spirit_sorcerer",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_2_MAGE_CORE_ASTRAL_SORCERER = ITEMS.register(
            "rank_2_mage_core_astral_sorcerer",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_2_MAGE_CORE_SANCTIFIED_SORCERER = ITEMS.register(
            "rank_2_mage_core_sanctified_sorcerer",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_2_MAGE_CORE_VENOMER = ITEMS.register(
            "rank_2_mage_core_venomer",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_2_MAGE_CORE_SCORCHER = ITEMS.register(
            "rank_2_mage_core_scorcher",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_2_MAGE_CORE_LEECHER = ITEMS.register(
            "rank_2_mage_core_leecher",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_2_MAGE_CORE_GLACIER_FORGER = ITEMS.register(
            "rank_2_mage_core_glacier_forger",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_2_MAGE_CORE_STORM_SCULPTOR = ITEMS.register(
            "rank_2_mage_core_storm_sculptor",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_2_MAGE_CORE_TIDE_SHAPER = ITEMS.register(
            "rank_2_mage_core_tide_shaper",
            () -> new Item(mageCoreProps()));

    /**
     * The rank 1 cores, using the same id stems as the rank 1 potions.
     */
    public static final RegistryObject<Item> RANK_1_MAGE_CORE_ENVOY_OF_ECHOES = ITEMS.register(
            "rank_1_mage_core_envoy_of_echoes",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_1_MAGE_CORE_ATTENDANT_OF_RIFTS = ITEMS.register(
            "rank_1_mage_core_attendant_of_rifts",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_1_MAGE_CORE_HAND_OF_ETERNITY = ITEMS.register(
            "rank_1_mage_core_hand_of_eternity",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_1_MAGE_CORE_HUNGER_CALLER = ITEMS.register(
            "rank_1_mage_core_hunger_caller",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_1_MAGE_CORE_FLAME_CHANCELLOR = ITEMS.register(
            "rank_1_mage_core_flame_chancellor",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_1_MAGE_CORE_FLESH_COMMANDER = ITEMS.register(
            "rank_1_mage_core_flesh_commander",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_1_MAGE_CORE_FROST_SOVEREIGN = ITEMS.register(
            "rank_1_mage_core_frost_sovereign",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_1_MAGE_CORE_THUNDER_TYRANT = ITEMS.register(
            "rank_1_mage_core_thunder_tyrant",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_1_MAGE_CORE_FLOOD_EMPEROR = ITEMS.register(
            "rank_1_mage_core_flood_emperor",
            () -> new Item(mageCoreProps()));

    /**
     * The rank 0 cores. Together with the eldritch cores below, there is exactly one core for each
     * potion id registered in this class.
     */
    public static final RegistryObject<Item> RANK_0_MAGE_CORE_AETHER = ITEMS.register(
            "rank_0_mage_core_aether",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_0_MAGE_CORE_NULL = ITEMS.register(
            "rank_0_mage_core_null",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_0_MAGE_CORE_HALO = ITEMS.register(
            "rank_0_mage_core_halo",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_0_MAGE_CORE_DEVOUR = ITEMS.register(
            "rank_0_mage_core_devour",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_0_MAGE_CORE_INFERNO = ITEMS.register(
            "rank_0_mage_core_inferno",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_0_MAGE_CORE_HEMORRHAGE = ITEMS.register(
            "rank_0_mage_core_hemorrhage",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_0_MAGE_CORE_BLIZZARD = ITEMS.register(
            "rank_0_mage_core_blizzard",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_0_MAGE_CORE_TEMPEST = ITEMS.register(
            "rank_0_mage_core_tempest",
            () -> new Item(mageCoreProps()));

    /**
     * Last of the forty-five nine-school cores, five tiers of nine.
     */
    public static final RegistryObject<Item> RANK_0_MAGE_CORE_TYPHOON = ITEMS.register(
            "rank_0_mage_core_typhoon",
            () -> new Item(mageCoreProps()));

    // Eldritch R2
    public static final RegistryObject<Item> RANK_2_MAGE_POTION_SECRETS_DISCERNER = registerMagePotion(
            "rank_2_mage_potion_secrets_discerner",
            "eldritch", 2, 10, 8, 7);

    // Eldritch R1
    public static final RegistryObject<Item> RANK_1_MAGE_POTION_ANCIENT_BANE = registerMagePotion(
            "rank_1_mage_potion_ancient_bane",
            "eldritch", 1, 12, 10, 9);

    // Eldritch R0
    public static final RegistryObject<Item> RANK_0_MAGE_POTION_ABOMINATION = registerMagePotion(
            "rank_0_mage_potion_abomination",
            "eldritch", 0, 14, 12, 11);

    // Eldritch (CORE)
    public static final RegistryObject<Item> RANK_2_MAGE_CORE_SECRETS_DISCERNER = ITEMS.register(
            "rank_2_mage_core_secrets_discerner",
            () -> new Item(mageCoreProps()));

    /**
     * The eldritch cores cover ranks 2, 1 and 0 only, matching the three eldritch potions. Ranks 4
     * and 3 have neither an eldritch potion nor an eldritch core.
     */
    public static final RegistryObject<Item> RANK_1_MAGE_CORE_ANCIENT_BANE = ITEMS.register(
            "rank_1_mage_core_ancient_bane",
            () -> new Item(mageCoreProps()));

    public static final RegistryObject<Item> RANK_0_MAGE_CORE_ABOMINATION = ITEMS.register(
            "rank_0_mage_core_abomination",
            () -> new Item(mageCoreProps()));

    /**
     * These three material items and the three runes below are plain Item instances with default
     * properties, so any behaviour or recipe role they have lies outside this class.
     */
    public static final RegistryObject<Item> PRAXIS_MATERIALS = ITEMS.register("praxis_materials",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> VITALIS_MATERIALS = ITEMS.register("vitalis_materials",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> MAELSTROM_MATERIALS = ITEMS.register("maelstrom_materials",
            () -> new Item(new Item.Properties()));

    /**
     * The praxis, vitalis and maelstrom runes repeat the domain triplet used by the materials,
     * orbs and echoes.
     */
    public static final RegistryObject<Item> PRAXIS_RUNE = ITEMS.register("praxis_rune",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> VITALIS_RUNE = ITEMS.register("vitalis_rune",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> MAELSTROM_RUNE = ITEMS.register("maelstrom_rune",
            () -> new Item(new Item.Properties()));

    /**
     * Builds the praxis orb through a DomainUpgradeOrbItem factory and gives it RARE rarity. The
     * body is a block lambda so that setup can run before the item is constructed.
     */
    public static final RegistryObject<Item> PRAXIS_UPGRADE_ORB = ITEMS.register("praxis_upgrade_orb", () -> {
        // Runs inside the supplier, so it happens at registry time, just before PRAXIS_DOMAIN is
        // read on the next line. Every orb supplier in this class repeats the call, so it is
        // invoked once for each orb built.
        SpellranksUpgradeTypes.bootstrap();
        // The factory method and the upgrade-type field must belong to the same domain. The
        // vitalis and maelstrom orbs below pair their own factory with their own field in the same
        // way.
        return DomainUpgradeOrbItem.praxis(
                SpellranksUpgradeTypes.PRAXIS_DOMAIN,
                new Item.Properties().m_41497_(Rarity.RARE));
    });

    public static final RegistryObject<Item> VITALIS_UPGRADE_ORB = ITEMS.register("vitalis_upgrade_orb", () -> {
        SpellranksUpgradeTypes.bootstrap();
        return DomainUpgradeOrbItem.vitalis(
                SpellranksUpgradeTypes.VITALIS_DOMAIN,
                new Item.Properties().m_41497_(Rarity.RARE));
    });

    public static final RegistryObject<Item> MAELSTROM_UPGRADE_ORB = ITEMS.register("maelstrom_upgrade_orb", () -> {
        SpellranksUpgradeTypes.bootstrap();
        return DomainUpgradeOrbItem.maelstrom(
                SpellranksUpgradeTypes.MAELSTROM_DOMAIN,
                new Item.Properties().m_41497_(Rarity.RARE));
    });

    /**
     * The nine corrupted orbs follow the domain-orb pattern: bootstrap first, then a
     * domain-specific factory with the matching CORRUPTED_* upgrade type and RARE rarity. They
     * form three triplets per domain, and the slumbering orbs below consume those triplets.
     */
    public static final RegistryObject<Item> CORRUPTED_PRAXIS_NO_EVO_UPGRADE_ORB = ITEMS.register(
            "corrupted_praxis_no_evo_upgrade_orb", () -> {
                SpellranksUpgradeTypes.bootstrap();
                return DomainUpgradeOrbItem.corrupted_praxis_no_evo(
                        SpellranksUpgradeTypes.CORRUPTED_PRAXIS_NO_EVO,
                        new Item.Properties().m_41497_(Rarity.RARE));
            });

    public static final RegistryObject<Item> CORRUPTED_PRAXIS_NO_END_UPGRADE_ORB = ITEMS.register(
            "corrupted_praxis_no_end_upgrade_orb", () -> {
                SpellranksUpgradeTypes.bootstrap();
                return DomainUpgradeOrbItem.corrupted_praxis_no_end(
                        SpellranksUpgradeTypes.CORRUPTED_PRAXIS_NO_END,
                        new Item.Properties().m_41497_(Rarity.RARE));
            });

    public static final RegistryObject<Item> CORRUPTED_PRAXIS_NO_HOL_UPGRADE_ORB = ITEMS.register(
            "corrupted_praxis_no_hol_upgrade_orb", () -> {
                SpellranksUpgradeTypes.bootstrap();
                return DomainUpgradeOrbItem.corrupted_praxis_no_hol(
                        SpellranksUpgradeTypes.CORRUPTED_PRAXIS_NO_HOL,
                        new Item.Properties().m_41497_(Rarity.RARE));
            });

    /**
     * Vitalis triplet, declared in the order nat, fir, blo. The slumbering vitalis orb passes its
     * references in that same order.
     */
    public static final RegistryObject<Item> CORRUPTED_VITALIS_NO_NAT_UPGRADE_ORB = ITEMS.register(
            "corrupted_vitalis_no_nat_upgrade_orb", () -> {
                SpellranksUpgradeTypes.bootstrap();
                return DomainUpgradeOrbItem.corrupted_vitalis_no_nat(
                        SpellranksUpgradeTypes.CORRUPTED_VITALIS_NO_NAT,
                        new Item.Properties().m_41497_(Rarity.RARE));
            });

    public static final RegistryObject<Item> CORRUPTED_VITALIS_NO_FIR_UPGRADE_ORB = ITEMS.register(
            "corrupted_vitalis_no_fir_upgrade_orb", () -> {
                SpellranksUpgradeTypes.bootstrap();
                return DomainUpgradeOrbItem.corrupted_vitalis_no_fir(
                        SpellranksUpgradeTypes.CORRUPTED_VITALIS_NO_FIR,
                        new Item.Properties().m_41497_(Rarity.RARE));
            });

    public static final RegistryObject<Item> CORRUPTED_VITALIS_NO_BLO_UPGRADE_ORB = ITEMS.register(
            "corrupted_vitalis_no_blo_upgrade_orb", () -> {
                SpellranksUpgradeTypes.bootstrap();
                return DomainUpgradeOrbItem.corrupted_vitalis_no_blo(
                        SpellranksUpgradeTypes.CORRUPTED_VITALIS_NO_BLO,
                        new Item.Properties().m_41497_(Rarity.RARE));
            });

    /**
     * Maelstrom triplet, declared in the order ice, lig, aqu. The slumbering maelstrom orb passes
     * its references in that same order.
     */
    public static final RegistryObject<Item> CORRUPTED_MAELSTROM_NO_ICE_UPGRADE_ORB = ITEMS.register(
            "corrupted_maelstrom_no_ice_upgrade_orb", () -> {
                SpellranksUpgradeTypes.bootstrap();
                return DomainUpgradeOrbItem.corrupted_maelstrom_no_ice(
                        SpellranksUpgradeTypes.CORRUPTED_MAELSTROM_NO_ICE,
                        new Item.Properties().m_41497_(Rarity.RARE));
            });

    public static final RegistryObject<Item> CORRUPTED_MAELSTROM_NO_LIG_UPGRADE_ORB = ITEMS.register(
            "corrupted_maelstrom_no_lig_upgrade_orb", () -> {
                SpellranksUpgradeTypes.bootstrap();
                return DomainUpgradeOrbItem.corrupted_maelstrom_no_lig(
                        SpellranksUpgradeTypes.CORRUPTED_MAELSTROM_NO_LIG,
                        new Item.Properties().m_41497_(Rarity.RARE));
            });

    public static final RegistryObject<Item> CORRUPTED_MAELSTROM_NO_AQU_UPGRADE_ORB = ITEMS.register(
            "corrupted_maelstrom_no_aqu_upgrade_orb", () -> {
                SpellranksUpgradeTypes.bootstrap();
                return DomainUpgradeOrbItem.corrupted_maelstrom_no_aqu(
                        SpellranksUpgradeTypes.CORRUPTED_MAELSTROM_NO_AQU,
                        new Item.Properties().m_41497_(Rarity.RARE));
            });

    /**
     * Receives the three corrupted praxis orbs as bound method references. Because these
     * expressions sit inside the outer supplier, the ModItems fields are read only when the
     * registry event runs, by which time every static field is assigned, and get on each
     * RegistryObject happens only when SlumberingCorruptionOrbItem invokes the reference.
     */
    public static final RegistryObject<Item> SLUMBERING_CORRUPTED_PRAXIS_UPGRADE_ORB = ITEMS.register(
            "slumbering_corrupted_praxis_upgrade_orb",
            () -> new SlumberingCorruptionOrbItem(
                    new Item.Properties().m_41497_(Rarity.RARE),
                    ModItems.CORRUPTED_PRAXIS_NO_EVO_UPGRADE_ORB::get,
                    ModItems.CORRUPTED_PRAXIS_NO_END_UPGRADE_ORB::get,
                    ModItems.CORRUPTED_PRAXIS_NO_HOL_UPGRADE_ORB::get));

    /**
     * Same construction for vitalis. Swapping or omitting a reference here changes which corrupted
     * orb this item can supply, with no compile error, since all three references have the same
     * type.
     */
    public static final RegistryObject<Item> SLUMBERING_CORRUPTED_VITALIS_UPGRADE_ORB = ITEMS.register(
            "slumbering_corrupted_vitalis_upgrade_orb",
            () -> new SlumberingCorruptionOrbItem(
                    new Item.Properties().m_41497_(Rarity.RARE),
                    ModItems.CORRUPTED_VITALIS_NO_NAT_UPGRADE_ORB::get,
                    ModItems.CORRUPTED_VITALIS_NO_FIR_UPGRADE_ORB::get,
                    ModItems.CORRUPTED_VITALIS_NO_BLO_UPGRADE_ORB::get));

    /**
     * Same construction for maelstrom, pointing at the three CORRUPTED_MAELSTROM orbs declared
     * above.
     */
    public static final RegistryObject<Item> SLUMBERING_CORRUPTED_MAELSTROM_UPGRADE_ORB = ITEMS.register(
            "slumbering_corrupted_maelstrom_upgrade_orb",
            () -> new SlumberingCorruptionOrbItem(
                    new Item.Properties().m_41497_(Rarity.RARE),
                    ModItems.CORRUPTED_MAELSTROM_NO_ICE_UPGRADE_ORB::get,
                    ModItems.CORRUPTED_MAELSTROM_NO_LIG_UPGRADE_ORB::get,
                    ModItems.CORRUPTED_MAELSTROM_NO_AQU_UPGRADE_ORB::get));

    /**
     * Plain default item. It is declared next to the mana regen orb, but nothing in this class
     * links the two.
     */
    public static final RegistryObject<Item> RESTORING_RUNE = ITEMS.register("restoring_rune",
            () -> new Item(new Item.Properties()));

    /**
     * Uses the library's generic UpgradeOrbItem rather than DomainUpgradeOrbItem, with UNCOMMON
     * rarity, one step below the RARE domain orbs.
     */
    public static final RegistryObject<Item> MANA_REGEN_UPGRADE_ORB = ITEMS.register("mana_regen_upgrade_orb",
            () -> {
                // Needed here for the same reason as in the domain orbs: MANA_REGEN is read from
                // SpellranksUpgradeTypes on the following lines.
                SpellranksUpgradeTypes.bootstrap();
                return new UpgradeOrbItem(
                        new Item.Properties().m_41497_(Rarity.UNCOMMON),
                        SpellranksUpgradeTypes.MANA_REGEN);
            });

    public static final RegistryObject<Item> ACCELERATING_RUNE = ITEMS.register("accelerating_rune",
            () -> new Item(new Item.Properties()));

    /**
     * Same pattern as the mana regen orb, but it carries the CAST_TIME_REDUCTION upgrade type.
     */
    public static final RegistryObject<Item> CAST_TIME_UPGRADE_ORB = ITEMS.register("cast_time_upgrade_orb",
            () -> {
                SpellranksUpgradeTypes.bootstrap();
                return new UpgradeOrbItem(
                        new Item.Properties().m_41497_(Rarity.UNCOMMON),
                        SpellranksUpgradeTypes.CAST_TIME_REDUCTION);
            });

    /**
     * Each domain echo has its own curio class. Its builder chains two setters, an integer setter
     * given 1 and the Rarity setter given EPIC, and all nine corrupted echoes below reuse that
     * chain.
     */
    public static final RegistryObject<Item> PRAXIS_ECHO = ITEMS.register("praxis_echo",
            () -> new PraxisEchoCurio(
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Item> VITALIS_ECHO = ITEMS.register("vitalis_echo",
            () -> new VitalisEchoCurio(
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Item> MAELSTROM_ECHO = ITEMS.register("maelstrom_echo",
            () -> new MaelstromEchoCurio(
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));

    /**
     * The corrupted echoes mirror the corrupted orbs one for one, three per domain in the same
     * suffix order, each with its own curio class imported at the top.
     */
    public static final RegistryObject<Item> CORRUPTED_PRAXIS_NO_EVO_ECHO = ITEMS.register(
            "corrupted_praxis_no_evo_echo",
            () -> new CorruptedPraxisNoEvoEchoCurio(
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Item> CORRUPTED_PRAXIS_NO_END_ECHO = ITEMS.register(
            "corrupted_praxis_no_end_echo",
            () -> new CorruptedPraxisNoEndEchoCurio(
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Item> CORRUPTED_PRAXIS_NO_HOL_ECHO = ITEMS.register(
            "corrupted_praxis_no_hol_echo",
            () -> new CorruptedPraxisNoHolEchoCurio(
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Item> CORRUPTED_VITALIS_NO_NAT_ECHO = ITEMS.register(
            "corrupted_vitalis_no_nat_echo",
            () -> new CorruptedVitalisNoNatEchoCurio(
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Item> CORRUPTED_VITALIS_NO_FIR_ECHO = ITEMS.register(
            "corrupted_vitalis_no_fir_echo",
            () -> new CorruptedVitalisNoFirEchoCurio(
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Item> CORRUPTED_VITALIS_NO_BLO_ECHO = ITEMS.register(
            "corrupted_vitalis_no_blo_echo",
            () -> new CorruptedVitalisNoBloEchoCurio(
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Item> CORRUPTED_MAELSTROM_NO_ICE_ECHO = ITEMS.register(
            "corrupted_maelstrom_no_ice_echo",
            () -> new CorruptedMaelstromNoIceEchoCurio(
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Item> CORRUPTED_MAELSTROM_NO_LIG_ECHO = ITEMS.register(
            "corrupted_maelstrom_no_lig_echo",
            () -> new CorruptedMaelstromNoLigEchoCurio(
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Item> CORRUPTED_MAELSTROM_NO_AQU_ECHO = ITEMS.register(
            "corrupted_maelstrom_no_aqu_echo",
            () -> new CorruptedMaelstromNoAquEchoCurio(
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));

    /**
     * Works like the slumbering orbs but takes the corrupted echoes. Its builder sets only EPIC
     * rarity, without the integer setter the nine wearable echoes chain before it.
     */
    public static final RegistryObject<Item> SLUMBERING_CORRUPTED_PRAXIS_ECHO = ITEMS.register(
            "slumbering_corrupted_praxis_echo",
            () -> new SlumberingCorruptionEchoItem(
                    new Item.Properties().m_41497_(Rarity.EPIC),
                    ModItems.CORRUPTED_PRAXIS_NO_EVO_ECHO::get,
                    ModItems.CORRUPTED_PRAXIS_NO_END_ECHO::get,
                    ModItems.CORRUPTED_PRAXIS_NO_HOL_ECHO::get));

    /**
     * Vitalis references in the order nat, fir, blo, matching the vitalis echo declarations above.
     */
    public static final RegistryObject<Item> SLUMBERING_CORRUPTED_VITALIS_ECHO = ITEMS.register(
            "slumbering_corrupted_vitalis_echo",
            () -> new SlumberingCorruptionEchoItem(
                    new Item.Properties().m_41497_(Rarity.EPIC),
                    ModItems.CORRUPTED_VITALIS_NO_NAT_ECHO::get,
                    ModItems.CORRUPTED_VITALIS_NO_FIR_ECHO::get,
                    ModItems.CORRUPTED_VITALIS_NO_BLO_ECHO::get));

    /**
     * Maelstrom references in the order ice, lig, aqu, matching the maelstrom echo declarations
     * above.
     */
    public static final RegistryObject<Item> SLUMBERING_CORRUPTED_MAELSTROM_ECHO = ITEMS.register(
            "slumbering_corrupted_maelstrom_echo",
            () -> new SlumberingCorruptionEchoItem(
                    new Item.Properties().m_41497_(Rarity.EPIC),
                    ModItems.CORRUPTED_MAELSTROM_NO_ICE_ECHO::get,
                    ModItems.CORRUPTED_MAELSTROM_NO_LIG_ECHO::get,
                    ModItems.CORRUPTED_MAELSTROM_NO_AQU_ECHO::get));

    /**
     * The constructor reference acts as the supplier, so GreatUtilSpellBook must provide a
     * no-argument constructor that sets up its own properties.
     */
    public static final RegistryObject<Item> THE_GREAT_UTIL = ITEMS.register("the_great_util", GreatUtilSpellBook::new);

    /**
     * Plain default item registered under the id "icon".
     */
    public static final RegistryObject<Item> ICON = ITEMS.register("icon", () -> new Item(new Item.Properties()));

    /**
     * Attaches ITEMS to the given bus. Until the bus fires the item registry event, none of the
     * suppliers above has run, and calling get on any RegistryObject field fails.
     */
    public static void register(IEventBus eventBus) {
        // Must run exactly once, while the mod is being set up. Referencing ModItems here also
        // forces the class to load, so every field registration above is recorded before the
        // register attaches.
        ITEMS.register(eventBus);
    }
}
