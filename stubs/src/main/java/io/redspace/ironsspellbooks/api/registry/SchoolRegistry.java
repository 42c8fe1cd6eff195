// Stand-in for ISS's SchoolRegistry: the schools of magic, a Forge registry, and the school a focus item belongs to.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.SchoolType;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryObject;

public class SchoolRegistry {
    public static final ResourceKey<Registry<SchoolType>> SCHOOL_REGISTRY_KEY = ResourceKey.m_135788_(new ResourceLocation("irons_spellbooks", "schools"));
    private static final MappedRegistry<SchoolType> SCHOOLS_REGISTRY = new MappedRegistry<>(SCHOOL_REGISTRY_KEY);
    public static final Supplier<IForgeRegistry<SchoolType>> REGISTRY = () -> SCHOOLS_REGISTRY;
    public static final DeferredRegister<SchoolType> SCHOOLS = DeferredRegister.create(SCHOOL_REGISTRY_KEY, "irons_spellbooks");

    public static final RegistryObject<SchoolType> FIRE = school("fire");
    public static final RegistryObject<SchoolType> ICE = school("ice");
    public static final RegistryObject<SchoolType> LIGHTNING = school("lightning");
    public static final RegistryObject<SchoolType> HOLY = school("holy");
    public static final RegistryObject<SchoolType> ENDER = school("ender");
    public static final RegistryObject<SchoolType> BLOOD = school("blood");
    public static final RegistryObject<SchoolType> EVOCATION = school("evocation");
    public static final RegistryObject<SchoolType> NATURE = school("nature");
    public static final RegistryObject<SchoolType> ELDRITCH = school("eldritch");

    private static RegistryObject<SchoolType> school(String name) {
        ResourceLocation id = new ResourceLocation("irons_spellbooks", name);
        TagKey<net.minecraft.world.item.Item> focus = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("irons_spellbooks", name + "_focus"));
        return SCHOOLS.register(name, () -> new SchoolType(id, focus));
    }

    /** The school whose focus tag holds the stack's item, or null. */
    @Nullable
    public static SchoolType getSchoolFromFocus(ItemStack focus) {
        for (SchoolType school : SCHOOLS_REGISTRY) if (focus.m_204117_(school.getFocus())) return school;
        return null;
    }
}
