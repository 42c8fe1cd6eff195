// Stand-in for ISS's ISpellContainerMutable: a spell container open to edits (slots by index, the improved flag).
package io.redspace.ironsspellbooks.api.spells;

public interface ISpellContainerMutable extends ISpellContainer {
    void setImproved(boolean improved);

    boolean addSpellAtIndex(AbstractSpell spell, int level, int index, boolean locked);

    ISpellContainer toImmutable();
}
