// Stand-in for Minecraft's Mob: a living entity with a target and a spawn routine.
package net.minecraft.world.entity;

import java.util.*;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    @Nullable
    private LivingEntity target;
    private boolean persistenceRequired;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    @Nullable
    public LivingEntity m_5448_() {
        return target;
    }

    public void m_6710_(@Nullable LivingEntity target) {
        LivingChangeTargetEvent e = new LivingChangeTargetEvent(this, target);
        if (MinecraftForge.EVENT_BUS.post(e)) return;
        this.target = e.getNewTarget();
    }

    public void m_21409_(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    /** Besides the loot, equipment drops by its drop chance (above 1, as for picked-up items: always; else only when a player killed). */
    @Override
    protected List<ItemStack> collectDeathLoot(ServerLevel level, DamageSource source) {
        List<ItemStack> out = new ArrayList<>(super.collectDeathLoot(level, source));
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            float chance = dropChances.getOrDefault(slot, 0.085F);
            // The game also counts looting, skips vanishing-cursed items, damages non-guaranteed
            // drops and needs a recent player hit, not a player killer.
            if (!m_6844_(slot).m_41619_() && (chance > 1 || source.m_7639_() instanceof Player && m_217043_().m_188501_() < chance)) {
                out.add(m_6844_(slot));
                equipment.put(slot, ItemStack.f_41583_);
            }
        }
        return out;
    }

    public void m_21530_() {
        persistenceRequired = true;
    }

    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
            @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        // The game's finalizeSpawn also adds a random follow-range bonus and may make the mob
        // left-handed.
        return data;
    }
}
