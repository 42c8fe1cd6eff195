/*
 * Defines an echo curio for the ender, holy and eldritch schools. It overrides DomainEchoCurio's
 * hooks with a power map of 0.10 per school attribute, the matching school array and a domain
 * name.
 */
package net.Talrabex.spellranks.item.curio.corrupted;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import java.util.LinkedHashMap;
import java.util.Map;

import net.Talrabex.spellranks.item.curio.DomainEchoCurio;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;

public class CorruptedPraxisNoEvoEchoCurio extends DomainEchoCurio {
    public CorruptedPraxisNoEvoEchoCurio(Item.Properties props) { super(props); }

    @Override
    protected Map<Attribute, Double> getPowerAttributes() {
        // LinkedHashMap keeps entries in insertion order, ender, holy, eldritch, matching
        // getDomainSchools.
        Map<Attribute, Double> m = new LinkedHashMap<>();
        m.put(ENDER(), 0.10);
        m.put(HOLY(),      0.10);
        m.put(ELDRITCH(),  0.10);
        return m;
    }

    /**
     * Each call allocates a new array and fetches every school from SchoolRegistry again.
     */
    @Override protected SchoolType[] getDomainSchools() {
        return new SchoolType[]{ SchoolRegistry.ENDER.get(), SchoolRegistry.HOLY.get(), SchoolRegistry.ELDRITCH.get()};
    }
    /**
     * The two other Corrupted Praxis classes return this same name.
     */
    @Override protected String domainName() { return "Corrupted Praxis"; }
}
