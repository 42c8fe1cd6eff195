/*
 * Defines an echo curio for the lightning, aqua and eldritch schools, each given a 0.10 power
 * attribute, by overriding the power map, school array and name hooks of DomainEchoCurio.
 */
package net.Talrabex.spellranks.item.curio.corrupted;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import java.util.LinkedHashMap;
import java.util.Map;

import net.Talrabex.spellranks.common.util.ThirdPartySchoolLookup;
import net.Talrabex.spellranks.item.curio.DomainEchoCurio;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;

public class CorruptedMaelstromNoIceEchoCurio extends DomainEchoCurio {
    public CorruptedMaelstromNoIceEchoCurio(Item.Properties props) { super(props); }

    @Override
    protected Map<Attribute, Double> getPowerAttributes() {
        // LinkedHashMap preserves insertion order, so lightning, aqua, eldritch iterate in the
        // same order as the school array below.
        Map<Attribute, Double> m = new LinkedHashMap<>();
        m.put(LIGHTNING(), 0.10);
        m.put(AQUA(), 0.10);
        m.put(ELDRITCH(),  0.10);
        return m;
    }

    @Override protected SchoolType[] getDomainSchools() {
        // Aqua comes from ThirdPartySchoolLookup rather than SchoolRegistry and sits second, in
        // line with AQUA() in the power map.
        SchoolType aqua = ThirdPartySchoolLookup.getAqua();
        return new SchoolType[]{ SchoolRegistry.LIGHTNING.get(), aqua, SchoolRegistry.ELDRITCH.get()};
    }
    /**
     * The same display name is returned by all three Corrupted Maelstrom classes; only their
     * school sets differ.
     */
    @Override protected String domainName() { return "Corrupted Maelstrom"; }
}
