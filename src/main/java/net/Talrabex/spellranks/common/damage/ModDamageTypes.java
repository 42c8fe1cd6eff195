/*
 * Names the mod's overload damage type by registry key and builds DamageSource values for it from
 * a level's registry access, so the damage type's settings are defined by data rather than in this
 * class.
 */
package net.Talrabex.spellranks.common.damage;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.Level;

public final class ModDamageTypes {
    private ModDamageTypes() {}

    /** Datapack: data/spellranks/damage_type/overload_tick.json */
    public static final ResourceKey<DamageType> OVERLOAD_TICK =
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("spellranks", "overload_tick"));

    /** Build a DamageSource for the custom overload DOT. */
    public static DamageSource overload(Level level) {
        // Looks the key up in the given level's own registries on every call rather than caching a
        // holder, so each source matches the registry data loaded for that world.
        Holder.Reference<DamageType> holder = level.m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(OVERLOAD_TICK); // ensure exists in datapack
        return new DamageSource(holder);
    }
}
