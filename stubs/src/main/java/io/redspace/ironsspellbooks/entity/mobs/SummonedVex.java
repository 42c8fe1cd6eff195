// Stand-in for ISS's SummonedVex: a vex summoned by a spell, bound to its summoner.
package io.redspace.ironsspellbooks.entity.mobs;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class SummonedVex extends Mob implements IMagicSummon {
    private Entity summoner;

    public SummonedVex(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public void setSummoner(Entity summoner) {
        this.summoner = summoner;
    }

    @Override
    public Entity getSummoner() {
        return summoner;
    }
}
