/*
 * Declares the resource keys for this mod's upgrade orb types in the Iron's Spellbooks upgrade orb
 * registry, all under the "spellranks" namespace. Each constant is built by the private key helper
 * when the class first loads, and calling bootstrap() forces that load. A key only names a
 * registry entry, so creating these constants does not add any entry to the registry.
 */
package net.Talrabex.spellranks.item.armor;

import io.redspace.ironsspellbooks.item.armor.UpgradeOrbType;
import io.redspace.ironsspellbooks.registries.UpgradeOrbTypeRegistry;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * A constants holder: the private constructor blocks instances, so callers use only the static
 * keys and bootstrap().
 */
public final class SpellranksUpgradeTypes {

    private SpellranksUpgradeTypes() {}

    private static ResourceKey<UpgradeOrbType> key(String path) {
        // Pairs the upgrade orb registry key with a "spellranks" location, so key("mana_regen")
        // names the entry spellranks:mana_regen in that registry.
        return ResourceKey.m_135785_(UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY, new ResourceLocation("spellranks", path));
    }

    // Calling this forces the class, and with it the keys below, to load.
    public static void bootstrap() { /* no-op */ }

    /* -------------------- DOMAIN ECHOES -------------------- */
    public static final ResourceKey<UpgradeOrbType> PRAXIS_DOMAIN   = key("praxis_domain");
    /**
     * Static fields initialise in declaration order when the class loads, and each one calls
     * key(), so every key is built once and then shared.
     */
    public static final ResourceKey<UpgradeOrbType> VITALIS_DOMAIN  = key("vitalis_domain");
    public static final ResourceKey<UpgradeOrbType> MAELSTROM_DOMAIN= key("maelstrom_domain");

    /* -------------------- PRAXIS SCHOOL ECHOES -------------------- */
    public static final ResourceKey<UpgradeOrbType> CORRUPTED_PRAXIS_NO_EVO = key("corrupted_praxis_no_evo");
    public static final ResourceKey<UpgradeOrbType> CORRUPTED_PRAXIS_NO_END = key("corrupted_praxis_no_end");
    public static final ResourceKey<UpgradeOrbType> CORRUPTED_PRAXIS_NO_HOL = key("corrupted_praxis_no_hol");

    /* -------------------- VITALIS SCHOOL ECHOES -------------------- */
    public static final ResourceKey<UpgradeOrbType> CORRUPTED_VITALIS_NO_NAT = key("corrupted_vitalis_no_nat");
    public static final ResourceKey<UpgradeOrbType> CORRUPTED_VITALIS_NO_FIR = key("corrupted_vitalis_no_fir");
    public static final ResourceKey<UpgradeOrbType> CORRUPTED_VITALIS_NO_BLO = key("corrupted_vitalis_no_blo");

    /* -------------------- MAELSTROM SCHOOL ECHOES -------------------- */
    public static final ResourceKey<UpgradeOrbType> CORRUPTED_MAELSTROM_NO_ICE = key("corrupted_maelstrom_no_ice");
    public static final ResourceKey<UpgradeOrbType> CORRUPTED_MAELSTROM_NO_LIG = key("corrupted_maelstrom_no_lig");
    public static final ResourceKey<UpgradeOrbType> CORRUPTED_MAELSTROM_NO_AQU = key("corrupted_maelstrom_no_aqu");

    /* -------------------- TYPICAL CURIO UPGRADES -------------------- */
    public static final ResourceKey<UpgradeOrbType> MANA_REGEN          = key("mana_regen");
    public static final ResourceKey<UpgradeOrbType> CAST_TIME_REDUCTION = key("cast_time_reduction");
}
