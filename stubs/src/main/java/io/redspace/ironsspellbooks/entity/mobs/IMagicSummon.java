// Stand-in for ISS's IMagicSummon: a creature summoned by a spell, with its summoner.
package io.redspace.ironsspellbooks.entity.mobs;

import net.minecraft.world.entity.Entity;

public interface IMagicSummon {
    Entity getSummoner();
}
