// Stand-in for ISS's DefaultConfig: a spell's default settings (school, max level, min rarity, enabled, cooldown, craftable).
package io.redspace.ironsspellbooks.api.config;

import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import net.minecraft.resources.ResourceLocation;

public class DefaultConfig {
    public ResourceLocation schoolResource;
    public SpellRarity minRarity;
    public int maxLevel;
    public boolean enabled;
    public double cooldownInSeconds;
    public boolean allowCrafting;
}
