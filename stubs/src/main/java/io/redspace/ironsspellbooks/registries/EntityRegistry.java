// Stand-in for ISS's EntityRegistry: the priest and a spell summon.
package io.redspace.ironsspellbooks.registries;

import io.redspace.ironsspellbooks.entity.mobs.SummonedVex;
import io.redspace.ironsspellbooks.entity.mobs.wizards.priest.PriestEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class EntityRegistry {
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "irons_spellbooks");

    public static final RegistryObject<EntityType<PriestEntity>> PRIEST = ENTITIES.register("priest", () -> new EntityType<>(PriestEntity::new));
    public static final RegistryObject<EntityType<SummonedVex>> SUMMONED_VEX = ENTITIES.register("summoned_vex", () -> new EntityType<>(SummonedVex::new));
}
