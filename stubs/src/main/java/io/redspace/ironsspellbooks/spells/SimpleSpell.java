// Stand-in for ISS's concrete spells: one data-driven spell (school, max level, minimum rarity).
package io.redspace.ironsspellbooks.spells;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import java.util.function.Supplier;

public class SimpleSpell extends AbstractSpell {
    private final Supplier<SchoolType> school;
    private final int maxLevel;
    private final SpellRarity minRarity;

    public SimpleSpell(Supplier<SchoolType> school, int maxLevel, SpellRarity minRarity) {
        this.school = school;
        this.maxLevel = maxLevel;
        this.minRarity = minRarity;
    }

    @Override
    public SchoolType getSchoolType() {
        return school.get();
    }

    @Override
    public int getMaxLevel() {
        return maxLevel;
    }

    @Override
    public SpellRarity getMinRarity() {
        return minRarity;
    }
}
