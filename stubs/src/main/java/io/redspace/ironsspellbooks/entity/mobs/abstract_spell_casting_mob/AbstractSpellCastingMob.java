// Stand-in for ISS's AbstractSpellCastingMob: a mob that casts one spell at a time, for the spell's cast time.
package io.redspace.ironsspellbooks.entity.mobs.abstract_spell_casting_mob;

import io.redspace.ironsspellbooks.api.entity.IMagicEntity;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public abstract class AbstractSpellCastingMob extends Mob implements IMagicEntity {
    private AbstractSpell castingSpell;
    private int castTimeRemaining;

    protected AbstractSpellCastingMob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean isCasting() {
        return castingSpell != null;
    }

    @Override
    public void initiateCastSpell(AbstractSpell spell, int spellLevel) {
        castingSpell = spell;
        castTimeRemaining = spell.getEffectiveCastTime(spellLevel, this);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Clears the spell uncast; ISS's mob casts it on finishing.
        if (castingSpell != null && --castTimeRemaining <= 0) castingSpell = null;
    }
}
