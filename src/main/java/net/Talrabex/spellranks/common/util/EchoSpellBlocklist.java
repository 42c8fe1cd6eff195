/*
 * Answers whether a spell may go into an Echo curio by looking its resource id up in a fixed,
 * immutable set.
 */
package net.Talrabex.spellranks.common.util;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** Spells an Echo curio never imbues: the empty spell. */
public final class EchoSpellBlocklist {
    private EchoSpellBlocklist() {}

    private static final Set<ResourceLocation> BLOCKED = Set.of(
            new ResourceLocation("irons_spellbooks", "none")
    );

    public static boolean isAllowed(AbstractSpell spell) {
        // A null spell, or one whose id is null, is refused rather than passed.
        if (spell == null) return false;
        ResourceLocation id = spell.getSpellResource();
        return id != null && !BLOCKED.contains(id);
    }
}
