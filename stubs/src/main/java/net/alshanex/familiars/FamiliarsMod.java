// Stand-in for Familiars' main mod class: registers the bard and summoner pets and their spells, Lullaby and Call the Shadows.
package net.alshanex.familiars;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.spells.SimpleSpell;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod("alshanex_familiars")
public class FamiliarsMod {
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "alshanex_familiars");
    public static final DeferredRegister<AbstractSpell> SPELLS = DeferredRegister.create(SpellRegistry.SPELL_REGISTRY_KEY, "alshanex_familiars");

    public static final RegistryObject<EntityType<FamiliarPet>> BARD_PET = ENTITIES.register("bard_pet", () -> new EntityType<>(FamiliarPet::new));
    public static final RegistryObject<EntityType<FamiliarPet>> SUMMONER_PET = ENTITIES.register("summoner_pet", () -> new EntityType<>(FamiliarPet::new));

    static {
        SPELLS.register("lullaby", () -> new SimpleSpell(SchoolRegistry.NATURE, 1, SpellRarity.LEGENDARY) {
            @Override
            public int getCastTime(int spellLevel) {
                return 60;
            }
        });
        SPELLS.register("summon_shadows", () -> new SimpleSpell(SchoolRegistry.BLOOD, 5, SpellRarity.RARE) {
            @Override
            public int getCastTime(int spellLevel) {
                return 30;
            }
        });
    }

    public FamiliarsMod(FMLJavaModLoadingContext ctx) {
        IEventBus bus = ctx.getModEventBus();
        ENTITIES.register(bus);
        SPELLS.register(bus);
    }
}
