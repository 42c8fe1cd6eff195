/*
 * Decides whether an upgrade orb may be added to an item, based on the upgrades the item already
 * carries. Each existing upgrade is classed either as a domain, matched by the suffix of its
 * registry id, or as a path, matched by the spell-power attribute it raises. The counts are summed
 * from the per-orb levels in the item's upgrade map. The two isUpgradeAllowed overloads run the
 * same rules, one for an UpgradeType and one for a holder of UpgradeOrbType, and the isDomain and
 * isPath pairs supply the classification for each kind of input.
 */
package net.Talrabex.spellranks.common.rules;

import io.redspace.ironsspellbooks.api.item.UpgradeData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.item.armor.UpgradeOrbType;
import io.redspace.ironsspellbooks.item.armor.UpgradeType;

import java.util.Map;

import net.Talrabex.spellranks.common.util.ThirdPartyAttributeLookup;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.ItemStack;

public final class DomainRules {

    private DomainRules() {}

    /**
     * Returns true when the item has no upgrade data. Otherwise two limits apply: once domain
     * levels reach 2, neither a domain nor a path may be added; and a second domain may not join a
     * single domain while any path levels exist. An orb that is neither a domain nor a path is
     * always allowed. Example: one domain plus two path orbs gives domains 1 and paths 2, so
     * another domain is refused while another path orb still passes.
     */
    public static boolean isUpgradeAllowed(ItemStack baseItem, UpgradeType applying) {
        UpgradeData data = UpgradeData.getUpgradeData(baseItem);
        if (data == UpgradeData.NONE) return true;

        Map<Holder<UpgradeOrbType>, Integer> m = data.upgrades();
        int domains = countDomains(m);
        int paths = countPathsExcludingDomains(m);

        boolean applyingIsDomain = isDomain(applying);
        // A domain orb is never also treated as a path, matching how countPathsExcludingDomains
        // counts the existing upgrades.
        boolean applyingIsPath = !applyingIsDomain && isPath(applying);

        if (domains >= 2 && (applyingIsDomain || applyingIsPath)) return false;
        if (applyingIsDomain && domains == 1 && paths > 0) return false;
        return true;
    }

    /**
     * Runs the same checks as the UpgradeType overload, applied to an orb holder; the two must be
     * kept in step when the rules change.
     */
    public static boolean isUpgradeAllowed(ItemStack baseItem, Holder<UpgradeOrbType> applying) {
        UpgradeData data = UpgradeData.getUpgradeData(baseItem);
        if (data == UpgradeData.NONE) return true;

        Map<Holder<UpgradeOrbType>, Integer> m = data.upgrades();
        int domains = countDomains(m);
        int paths = countPathsExcludingDomains(m);

        boolean applyingIsDomain = isDomain(applying);
        boolean applyingIsPath = !applyingIsDomain && isPath(applying);

        if (domains >= 2 && (applyingIsDomain || applyingIsPath)) return false;
        if (applyingIsDomain && domains == 1 && paths > 0) return false;
        return true;
    }

    public static boolean isDomain(UpgradeType t) {
        return isDomainId(t.getId().toString());
    }
    public static boolean isDomain(Holder<UpgradeOrbType> t) {
        return isDomainId(idOf(t));
    }
    /**
     * Matches by id suffix only, so the namespace before the colon does not matter, and the
     * corrupted variants count as domains too.
     */
    private static boolean isDomainId(String id) {
        return id.endsWith(":praxis_domain")
                || id.endsWith(":vitalis_domain")
                || id.endsWith(":maelstrom_domain")
                || id.endsWith(":corrupted_praxis_no_evo") || id.endsWith(":corrupted_praxis_no_end")
                || id.endsWith(":corrupted_praxis_no_hol")
                || id.endsWith(":corrupted_vitalis_no_nat") || id.endsWith(":corrupted_vitalis_no_fir")
                || id.endsWith(":corrupted_vitalis_no_blo")
                || id.endsWith(":corrupted_maelstrom_no_ice") || id.endsWith(":corrupted_maelstrom_no_lig")
                || id.endsWith(":corrupted_maelstrom_no_aqu");
    }

    public static boolean isPath(UpgradeType t) {
        return isPathAttributeHolder(t.getAttribute());
    }
    public static boolean isPath(Holder<UpgradeOrbType> t) {
        return isPathAttributeHolder(t.m_203334_().attribute());
    }

    private static boolean isPathAttributeHolder(Holder<Attribute> attributeHolder) {
        // A null attribute holder gives no attribute, which isPathAttribute treats as not a path.
        return isPathAttribute(attributeHolder == null ? null : attributeHolder.m_203334_());
    }

    /**
     * Compares by instance identity against the registered school spell-power attributes. The aqua
     * attribute comes from a lookup that may yield null, and it is compared only when present.
     */
    private static boolean isPathAttribute(Attribute attribute) {
        if (attribute == null) {
            return false;
        }

        Attribute aqua = ThirdPartyAttributeLookup.getAquaSpellPower();
        return attribute == AttributeRegistry.EVOCATION_SPELL_POWER.get()
                || attribute == AttributeRegistry.ENDER_SPELL_POWER.get()
                || attribute == AttributeRegistry.HOLY_SPELL_POWER.get()
                || attribute == AttributeRegistry.NATURE_SPELL_POWER.get()
                || attribute == AttributeRegistry.FIRE_SPELL_POWER.get()
                || attribute == AttributeRegistry.BLOOD_SPELL_POWER.get()
                || attribute == AttributeRegistry.ICE_SPELL_POWER.get()
                || attribute == AttributeRegistry.LIGHTNING_SPELL_POWER.get()
                || (aqua != null && attribute == aqua)
                || attribute == AttributeRegistry.ELDRITCH_SPELL_POWER.get();
    }

    /**
     * Sums map values rather than counting keys, so a single domain orb at level 2 already reaches
     * the limit of two used in isUpgradeAllowed.
     */
    private static int countDomains(Map<Holder<UpgradeOrbType>, Integer> m) {
        int c = 0;
        for (var e : m.entrySet()) if (isDomain(e.getKey())) c += e.getValue();
        return c;
    }

    private static int countPathsExcludingDomains(Map<Holder<UpgradeOrbType>, Integer> m) {
        int c = 0;
        for (var e : m.entrySet()) {
            // Skipping domains first keeps an orb that is both a domain and a school-attribute orb
            // from being counted twice.
            if (isDomain(e.getKey())) continue;
            if (isPath(e.getKey())) c += e.getValue();
        }
        return c;
    }

    private static String idOf(Holder<UpgradeOrbType> t) {
        return t.m_203543_().map(k -> k.m_135782_().toString()).orElse("");
    }
}
