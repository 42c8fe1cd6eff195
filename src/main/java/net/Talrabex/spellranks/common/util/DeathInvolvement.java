package net.Talrabex.spellranks.common.util;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;

public final class DeathInvolvement {
    private DeathInvolvement() {}

    /**
     * True when the player was killed by an entity: a living entity other than the player
     * is the source's entity, its direct entity, or the owner of the projectile that hit.
     */
    public static boolean isLivingInvolved(ServerPlayer player, DamageSource source) {
        if (player == null || source == null) return false;

        // The source's entity is checked first. When that entity is the player itself, the damage
        // does not count.
        if (isOtherLiving(player, source.m_7639_())) return true;

        Entity direct = source.m_7640_();
        if (isOtherLiving(player, direct)) return true;
        // A projectile counts only through its owner, so an ownerless projectile or one the player
        // shot yields false.
        if (direct instanceof Projectile proj) {
            return isOtherLiving(player, proj.m_19749_());
        }
        return false;
    }

    private static boolean isOtherLiving(ServerPlayer player, Entity e) {
        // Null fails the instanceof check, so an absent entity never counts.
        return e instanceof LivingEntity && e != player;
    }
}
