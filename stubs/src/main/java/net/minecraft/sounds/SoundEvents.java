// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_11911_ = register("entity.generic.drink");
    public static final SoundEvent f_12507_ = register("block.enchantment_table.use");
    public static final SoundEvent f_215750_ = register("entity.warden.sonic_boom");
    public static final SoundEvent f_276532_ = register("block.amethyst_block.resonate");

    private static SoundEvent register(String id) {
        return BuiltInRegistries.f_256894_.register(new ResourceLocation(id), SoundEvent.m_262824_(new ResourceLocation(id)));
    }
}
