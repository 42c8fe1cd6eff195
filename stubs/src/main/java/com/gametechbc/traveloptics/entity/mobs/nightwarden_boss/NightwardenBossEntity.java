// Stand-in for Traveloptics' NightwardenBossEntity: the boss with its fight phase, per-hit damage cap and melee flag.
package com.gametechbc.traveloptics.entity.mobs.nightwarden_boss;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class NightwardenBossEntity extends Mob {
    public enum Phase { FIRST, SECOND, THIRD }

    public boolean isMeleeing;
    private Phase currentPhase = Phase.FIRST;

    public NightwardenBossEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    @Override
    public float m_21233_() {
        return 1000.0F;
    }

    public Phase getCurrentPhase() {
        return currentPhase;
    }

    public void setCurrentPhase(Phase phase) {
        currentPhase = phase;
    }

    public float getDamageCap() {
        return 50.0F;
    }
}
