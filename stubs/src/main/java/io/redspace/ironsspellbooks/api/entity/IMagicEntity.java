// Stand-in for ISS's IMagicEntity: a mob that casts spells.
package io.redspace.ironsspellbooks.api.entity;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

public interface IMagicEntity {
    boolean isCasting();

    void initiateCastSpell(AbstractSpell spell, int spellLevel);
}
