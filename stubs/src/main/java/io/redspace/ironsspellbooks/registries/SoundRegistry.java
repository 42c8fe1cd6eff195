// Stand-in for ISS's SoundRegistry: the cast sounds per school.
package io.redspace.ironsspellbooks.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class SoundRegistry {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "irons_spellbooks");

    public static final RegistryObject<SoundEvent> FIRE_CAST = sound("cast.generic.fire");
    public static final RegistryObject<SoundEvent> ICE_CAST = sound("cast.generic.ice");
    public static final RegistryObject<SoundEvent> LIGHTNING_CAST = sound("cast.generic.lightning");
    public static final RegistryObject<SoundEvent> HOLY_CAST = sound("cast.generic.holy");
    public static final RegistryObject<SoundEvent> ENDER_CAST = sound("cast.generic.ender");
    public static final RegistryObject<SoundEvent> BLOOD_CAST = sound("cast.generic.blood");
    public static final RegistryObject<SoundEvent> EVOCATION_CAST = sound("cast.generic.evocation");
    public static final RegistryObject<SoundEvent> NATURE_CAST = sound("cast.generic.nature");
    public static final RegistryObject<SoundEvent> LEARN_ELDRITCH_SPELL = sound("ui.learn_eldritch_spell");

    private static RegistryObject<SoundEvent> sound(String name) {
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation("irons_spellbooks", name)));
    }
}
