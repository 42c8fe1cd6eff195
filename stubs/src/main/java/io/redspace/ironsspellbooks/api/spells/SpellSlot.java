// Stand-in for ISS's SpellSlot: a filled slot of a spell container, its spell data and index.
package io.redspace.ironsspellbooks.api.spells;

public record SpellSlot(SpellData spellData, int index) {
    public AbstractSpell getSpell() {
        return spellData.getSpell();
    }

    public int getLevel() {
        return spellData.getLevel();
    }

    public boolean isLocked() {
        return spellData.isLocked();
    }
}
