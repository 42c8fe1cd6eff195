// Stand-in for ISS's AbstractSpell: a spell with its school, max level and a rarity per level; casting fires ISS's events.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.events.ModifySpellLevelEvent;
import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.events.SpellPreCastEvent;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;

public abstract class AbstractSpell {
    public abstract SchoolType getSchoolType();

    public abstract int getMaxLevel();

    public abstract SpellRarity getMinRarity();

    public ResourceLocation getSpellResource() {
        return SpellRegistry.REGISTRY.get().getKey(this);
    }

    public String getSpellId() {
        return getSpellResource().toString();
    }

    public boolean isEnabled() {
        return this != SpellRegistry.none();
    }

    public boolean allowCrafting() {
        return true;
    }

    public DefaultConfig getDefaultConfig() {
        DefaultConfig c = new DefaultConfig();
        c.schoolResource = getSchoolType() == null ? null : getSchoolType().getId();
        c.minRarity = getMinRarity();
        c.maxLevel = getMaxLevel();
        c.enabled = isEnabled();
        c.allowCrafting = allowCrafting();
        return c;
    }

    /** Ticks a cast of this spell takes (0: instant). */
    public int getCastTime(int spellLevel) {
        return 0;
    }

    public int getEffectiveCastTime(int spellLevel, LivingEntity entity) {
        // The caster is ignored here, unlike ISS, which scales the cast time by the caster's cast
        // time reduction attribute.
        return getCastTime(spellLevel);
    }

    /** A level's rarity: the minimum one for a spell of one level, else level/max against the cumulative shares of the rarities from the minimum one up (SpellRarity.getRawRarityConfig). */
    public SpellRarity getRarity(int level) {
        int min = getMinRarity().getValue();
        if (getMaxLevel() == 1) return getMinRarity();
        if (level >= getMaxLevel()) return SpellRarity.LEGENDARY;
        java.util.List<Double> shares = SpellRarity.getRawRarityConfig().subList(min, SpellRarity.values().length);
        double total = shares.stream().mapToDouble(Double::doubleValue).sum(), current = 0, d = (double) level / getMaxLevel();
        for (int j = 0; j < shares.size(); j++) {
            current += shares.get(j) / total;
            if (d <= current) return SpellRarity.values()[j + min];
        }
        return SpellRarity.LEGENDARY;
    }

    /** The lowest level of the given rarity, or 0 when no level has it. */
    public int getMinLevelForRarity(SpellRarity rarity) {
        for (int lvl = 1; lvl <= getMaxLevel(); lvl++) if (getRarity(lvl) == rarity) return lvl;
        return 0;
    }

    /** The level a caster really casts at: the base level after ModifySpellLevelEvent. */
    public int getLevelFor(int level, LivingEntity caster) {
        ModifySpellLevelEvent e = new ModifySpellLevelEvent(this, caster, level);
        MinecraftForge.EVENT_BUS.post(e);
        return e.getLevel();
    }

    /** A player casts this spell: SpellPreCastEvent at the effective level; unless canceled, SpellOnCastEvent. Returns whether it was cast. */
    public boolean attemptInitiateCast(int level, Player player, CastSource source) {
        // No mana or cooldown check is made here, unlike ISS.
        int effective = getLevelFor(level, player);
        if (MinecraftForge.EVENT_BUS.post(new SpellPreCastEvent(player, getSpellId(), effective, getSchoolType(), source))) return false;
        MinecraftForge.EVENT_BUS.post(new SpellOnCastEvent(player, getSpellId(), effective));
        return true;
    }

    @Override
    public String toString() {
        return getSpellId();
    }
}
