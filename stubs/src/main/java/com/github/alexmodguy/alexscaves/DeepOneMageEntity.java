// Stand-in for Alex's Caves' DeepOneMageEntity: the deep one mage that tends abyssal altars.
package com.github.alexmodguy.alexscaves;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class DeepOneMageEntity extends Mob {
    public DeepOneMageEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }
}
