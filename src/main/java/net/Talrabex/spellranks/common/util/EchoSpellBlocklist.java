package net.Talrabex.spellranks.common.util;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.Set;

import net.Talrabex.spellranks.common.rules.SummonerSpellRules;
import net.minecraft.resources.ResourceLocation;

/**
 * Spells an Echo curio never imbues: the empty spell, and summoning spells,
 * which belong to the Summoner Path rather than to a Domain.
 */
public final class EchoSpellBlocklist {
    private EchoSpellBlocklist() {}

    private static final Set<ResourceLocation> BLOCKED = Set.of(
            new ResourceLocation("irons_spellbooks", "none")
    );

    public static boolean isAllowed(AbstractSpell spell) {
        if (spell == null) return false;
        ResourceLocation id = spell.getSpellResource();
        if (id == null || BLOCKED.contains(id)) return false;
        return !SummonerSpellRules.isSummoningSpell(id);
    }
}
