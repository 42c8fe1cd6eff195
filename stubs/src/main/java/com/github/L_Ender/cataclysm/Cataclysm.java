// Stand-in for L_Ender's Cataclysm main mod class: registers the Cataclysm content Spellranks looks up by id (the amethyst crab, the stun effect).
package com.github.L_Ender.cataclysm;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod("cataclysm")
public class Cataclysm {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "cataclysm");
    /**
     * The amethyst crab here is a bare anonymous Mob with none of the behaviour of Cataclysm's own
     * crab entity class.
     */
    public static final RegistryObject<EntityType<Mob>> AMETHYST_CRAB = ENTITY_TYPES.register("amethyst_crab", () -> new EntityType<Mob>((type, level) -> new Mob(type, level) {}));

    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "cataclysm");
    public static final RegistryObject<MobEffect> STUN = EFFECTS.register("stun", () -> new MobEffect(MobEffectCategory.HARMFUL, 0xFFF17A) {});

    public Cataclysm(FMLJavaModLoadingContext context) {
        EFFECTS.register(context.getModEventBus());
        ENTITY_TYPES.register(context.getModEventBus());
    }
}
