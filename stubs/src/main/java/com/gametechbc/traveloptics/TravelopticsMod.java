// Stand-in for Traveloptics' main mod class: registers, when the mod is loaded, its items, the aqua school, the aqua spell power attribute, the Nightwarden and its void slash.
package com.gametechbc.traveloptics;

import com.gametechbc.traveloptics.entity.mobs.nightwarden_boss.NightwardenBossEntity;
import com.gametechbc.traveloptics.entity.projectiles.void_slash.VoidSlashProjectile;
import com.gametechbc.traveloptics.init.TravelopticsItems;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Besides TravelopticsItems, only the aqua school, its spell power attribute and two entity types
 * are registered; Traveloptics itself also registers spells, effects and many more entities.
 */
@Mod("traveloptics")
public class TravelopticsMod {
    public static final DeferredRegister<SchoolType> SCHOOLS = DeferredRegister.create(SchoolRegistry.SCHOOL_REGISTRY_KEY, "traveloptics");
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "traveloptics");
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "traveloptics");

    public static final RegistryObject<SchoolType> AQUA = SCHOOLS.register("aqua", () -> new SchoolType(new ResourceLocation("traveloptics", "aqua"),
            TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("traveloptics", "aqua_focus"))));
    public static final RegistryObject<Attribute> AQUA_SPELL_POWER = ATTRIBUTES.register("aqua_spell_power",
            () -> new RangedAttribute("attribute.traveloptics.aqua_spell_power", 1.0, -100.0, 100.0).m_22084_(true));
    public static final RegistryObject<EntityType<NightwardenBossEntity>> NIGHTWARDEN = ENTITIES.register("nightwarden", () -> new EntityType<>(NightwardenBossEntity::new));
    public static final RegistryObject<EntityType<VoidSlashProjectile>> VOID_SLASH = ENTITIES.register("void_slash", () -> new EntityType<>(VoidSlashProjectile::new));

    public TravelopticsMod(FMLJavaModLoadingContext ctx) {
        IEventBus bus = ctx.getModEventBus();
        TravelopticsItems.ITEMS.register(bus);
        SCHOOLS.register(bus);
        ATTRIBUTES.register(bus);
        ENTITIES.register(bus);
    }
}
