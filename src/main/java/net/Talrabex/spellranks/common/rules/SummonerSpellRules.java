/*
 * Decides whether a spell counts as a summoning spell by checking its ID against a fixed set
 * filled once in the static block, then against a cache of IDs already matched by a path-keyword
 * heuristic, and finally against the heuristic itself. The spell and string overloads convert
 * their input and hand it to the ResourceLocation overload. The cache is shared across threads and
 * is only touched under its own lock. rebuildAutoDetectedFromRegistry replaces the whole cache
 * from the spell registry, while single checks add to it one ID at a time.
 */
package net.Talrabex.spellranks.common.rules;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Utilities to determine whether a spell is a "summoning" spell.
 *
 * Strategy:
 *  - Known summon spell resource IDs are maintained in a HashSet for fast checks.
 *  - An auto-detection fallback uses a simple heuristic (path contains any of `summon`, `conjure`, `raise_dead`, etc.).
 */
public final class SummonerSpellRules {
    private SummonerSpellRules() {}

    /**
     * Filled only by the static block below and read without locking afterwards; repeating an ID,
     * as some entries below do, leaves a single entry.
     */
    private static final Set<ResourceLocation> SUMMONING_SPELL_IDS = new HashSet<>();
    /**
     * Cache of IDs that passed the heuristic; every read and write goes through a synchronized
     * block on this set, and it never receives an ID that is already in the fixed set.
     */
    private static final Set<ResourceLocation> AUTO_DETECTED_SUMMONING_IDS = new HashSet<>();

    static {
        add("irons_spellbooks", "summon_horse");
        add("irons_spellbooks", "summon_vex");
        add("irons_spellbooks", "summon_polar_bear");
        add("irons_spellbooks", "raise_dead");
        add("irons_spellbooks", "sacrifice");

        add("traveloptics", "echo_of_the_abyss");
        add("traveloptics", "nocturnal_swarm");
        add("traveloptics", "the_forgotten_beast");
        add("traveloptics", "conjure_void_tomes");
        add("traveloptics", "eternal_sentinel");
        add("traveloptics", "ignited_onslaught");
        add("traveloptics", "summon_desert_dwellers");
        add("traveloptics", "sword_of_the_ancients");
        add("traveloptics", "axe_of_the_doomed");
        add("traveloptics", "cursed_revenants");
        add("traveloptics", "sticky_steed_summon");
        add("traveloptics", "magnetron_deployment");
        add("traveloptics", "mechanized_predator");
        add("traveloptics", "primal_pack");
        add("traveloptics", "primordial_steed");
        add("traveloptics", "vigor_siphon");
        add("traveloptics", "herald_of_acropolis");
        add("traveloptics", "call_forth_the_dead_king");
        add("traveloptics", "magnetron_deployment");

        add("cataclysm_spellbooks", "void_rune");
        add("cataclysm_spellbooks", "thoths_witness");
        add("cataclysm_spellbooks", "dos_swarm");
        add("cataclysm_spellbooks", "construct_watchers");
        add("cataclysm_spellbooks", "ddos");
        add("cataclysm_spellbooks", "surveillance_drone");

        add("ias_spellbooks", "venomous_reborn");
        add("ias_spellbooks", "snack_attack");

        add("alshanex_familiars", "birds_spell");
        add("alshanex_familiars", "guardian_angel");

        add("gtbcs_geomancy_plus", "solar_chorus");
    }

    private static void add(String namespace, String path) {
        SUMMONING_SPELL_IDS.add(new ResourceLocation(namespace, path));
    }

    /**
     * Returns true if the given spell is considered a summoning (summon/conjure) spell.
     */
    public static boolean isSummoningSpell(AbstractSpell spell) {
        // A null spell is not a summon; otherwise the ID comes from safeSpellResource, which may
        // itself return null, and the ResourceLocation overload rejects that null.
        if (spell == null) return false;
        return isSummoningSpell(safeSpellResource(spell));
    }

    /**
     * Returns true if the given spell ID string is considered a summoning spell.
     */
    public static boolean isSummoningSpell(String spellId) {
        // Null or empty strings stop here; any other string is parsed and handed to the
        // ResourceLocation overload, which rejects a null result.
        if (spellId == null || spellId.isEmpty()) return false;
        return isSummoningSpell(ResourceLocation.m_135820_(spellId));
    }

    /**
     * Returns true if the given spell resource is considered a summoning spell.
     */
    public static boolean isSummoningSpell(ResourceLocation spellId) {
        if (spellId == null) return false;
        // Checks run cheapest first: the fixed set needs no lock, the cache needs one, and the
        // heuristic does string work. Example: traveloptics:summon_desert_dwellers returns at the
        // fixed set, while somemod:summon_wolf misses both sets, matches on summon, is cached and
        // returns true.
        if (SUMMONING_SPELL_IDS.contains(spellId)) return true;

        synchronized (AUTO_DETECTED_SUMMONING_IDS) {
            if (AUTO_DETECTED_SUMMONING_IDS.contains(spellId)) return true;
        }

        // The heuristic runs outside the lock, so two threads may both test the same ID; adding to
        // a set twice still leaves one entry.
        if (matchesHeuristic(spellId)) {
            synchronized (AUTO_DETECTED_SUMMONING_IDS) {
                AUTO_DETECTED_SUMMONING_IDS.add(spellId);
            }
            return true;
        }

        return false;
    }

    /**
     * Populate auto-detected set by scanning the spell registry.
     */
    public static void rebuildAutoDetectedFromRegistry() {
        // Matches are gathered into a local set first and swapped in under the lock, so readers
        // never see a half-built cache; a failure during the scan is swallowed before the clear
        // runs and leaves the previous cache in place.
        try {
            Set<ResourceLocation> found = new HashSet<>();
            for (AbstractSpell spell : SpellRegistry.REGISTRY.get().getValues()) {
                ResourceLocation id = safeSpellResource(spell);
                if (id == null) continue;
                if (SUMMONING_SPELL_IDS.contains(id)) continue;
                if (matchesHeuristic(id)) found.add(id);
            }
            synchronized (AUTO_DETECTED_SUMMONING_IDS) {
                // Clearing also drops IDs cached earlier by isSummoningSpell that the scan did not
                // find; those IDs still pass later checks through the heuristic and are cached
                // again.
                AUTO_DETECTED_SUMMONING_IDS.clear();
                AUTO_DETECTED_SUMMONING_IDS.addAll(found);
            }
        } catch (Throwable ignored) {
        }
    }

    public static java.util.Set<ResourceLocation> getAutoDetectedSummoningSpellIds() {
        synchronized (AUTO_DETECTED_SUMMONING_IDS) {
            // Copies under the lock and wraps the copy, so callers get a read-only snapshot that
            // later rebuilds or checks do not change.
            return Collections.unmodifiableSet(new HashSet<>(AUTO_DETECTED_SUMMONING_IDS));
        }
    }

    private static boolean matchesHeuristic(ResourceLocation spellId) {
        // Only the path is examined and the namespace never matters, so a spell from any mod whose
        // path contains summon or another listed keyword matches.
        String path = spellId.m_135815_().toLowerCase(java.util.Locale.ROOT);
        return path.contains("summon") || path.contains("conjure") || path.contains("raise_dead") || path.contains("nocturnal_swarm") || path.contains("primal_pack") || path.contains("cursed_revenants");
    }

    /**
     * Prefers the spell's resource and falls back to parsing its string ID when that resource is
     * null or the call throws; it returns null when both fail, so callers must handle null.
     */
    private static ResourceLocation safeSpellResource(AbstractSpell spell) {
        try {
            ResourceLocation resource = spell.getSpellResource();
            if (resource != null) return resource;
        } catch (Throwable ignored) {}
        try {
            return ResourceLocation.m_135820_(spell.getSpellId());
        } catch (Throwable ignored) {
            return null;
        }
    }
}
