// Stand-in for Traveloptics' VoidSlashProjectile: the Nightwarden's slash, a projectile with its owner.
package com.gametechbc.traveloptics.entity.projectiles.void_slash;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class VoidSlashProjectile extends Projectile {
    public VoidSlashProjectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }
}
