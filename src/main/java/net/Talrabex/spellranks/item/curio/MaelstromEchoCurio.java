/*
 * Supplies the Maelstrom domain: ice, lightning and aqua as its three schools, with a 0.10
 * MULTIPLY_BASE bonus to each matching spell power attribute. The aqua school and attribute come
 * from third-party lookups, unlike the Iron's Spellbooks ones.
 */
package net.Talrabex.spellranks.item.curio;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import java.util.LinkedHashMap;
import java.util.Map;

import net.Talrabex.spellranks.common.util.ThirdPartySchoolLookup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;

public class MaelstromEchoCurio extends DomainEchoCurio {
    public MaelstromEchoCurio(Item.Properties props) { super(props); }

    @Override
    protected Map<Attribute, Double> getPowerAttributes() {
        // LinkedHashMap keeps insertion order, so the modifiers are built ice, lightning, aqua.
        Map<Attribute, Double> m = new LinkedHashMap<>();
        m.put(ICE(),       0.10);
        m.put(LIGHTNING(), 0.10);
        m.put(AQUA(),      0.10);
        return m;
    }

    @Override
    protected SchoolType[] getDomainSchools() {
        // The looked-up school fills the third slot, and the base class reads the slots by index 0
        // to 2.
        SchoolType aqua = ThirdPartySchoolLookup.getAqua();
        return new SchoolType[]{
                SchoolRegistry.ICE.get(),
                SchoolRegistry.LIGHTNING.get(),
                aqua
        };
    }

    @Override
    protected String domainName() { return "Maelstrom"; }
}
