// Stand-in for ISS's SpellRegistry: the spells (a small table, a few per school), a Forge registry, with lookups by id and school.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.spells.SimpleSpell;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryObject;

import static io.redspace.ironsspellbooks.api.spells.SpellRarity.*;

public class SpellRegistry {
    public static final ResourceKey<Registry<AbstractSpell>> SPELL_REGISTRY_KEY = ResourceKey.m_135788_(new ResourceLocation("irons_spellbooks", "spells"));
    private static final MappedRegistry<AbstractSpell> SPELLS_REGISTRY = new MappedRegistry<>(SPELL_REGISTRY_KEY);
    public static final Supplier<IForgeRegistry<AbstractSpell>> REGISTRY = () -> SPELLS_REGISTRY;
    public static final DeferredRegister<AbstractSpell> SPELLS = DeferredRegister.create(SPELL_REGISTRY_KEY, "irons_spellbooks");

    private static final RegistryObject<AbstractSpell> NONE = SPELLS.register("none", () -> new SimpleSpell(() -> null, 0, COMMON));

    static {
        spell("firebolt", SchoolRegistry.FIRE, 10, COMMON);
        spell("fireball", SchoolRegistry.FIRE, 5, EPIC);
        spell("blaze_storm", SchoolRegistry.FIRE, 10, UNCOMMON);
        spell("icicle", SchoolRegistry.ICE, 10, COMMON);
        spell("frost_step", SchoolRegistry.ICE, 5, UNCOMMON);
        spell("summon_polar_bear", SchoolRegistry.ICE, 10, RARE);
        spell("electrocute", SchoolRegistry.LIGHTNING, 10, COMMON);
        spell("lightning_bolt", SchoolRegistry.LIGHTNING, 10, UNCOMMON);
        spell("heal", SchoolRegistry.HOLY, 10, COMMON);
        spell("angel_wing", SchoolRegistry.HOLY, 5, RARE);
        spell("cleanse", SchoolRegistry.HOLY, 1, EPIC);
        spell("magic_missile", SchoolRegistry.ENDER, 10, COMMON);
        spell("teleport", SchoolRegistry.ENDER, 5, UNCOMMON);
        spell("evasion", SchoolRegistry.ENDER, 5, RARE);
        spell("portal", SchoolRegistry.ENDER, 3, EPIC);
        spell("blood_slash", SchoolRegistry.BLOOD, 5, UNCOMMON);
        spell("raise_dead", SchoolRegistry.BLOOD, 6, UNCOMMON);
        spell("sacrifice", SchoolRegistry.BLOOD, 5, RARE);
        spell("fang_strike", SchoolRegistry.EVOCATION, 10, COMMON);
        spell("summon_vex", SchoolRegistry.EVOCATION, 5, UNCOMMON);
        spell("summon_horse", SchoolRegistry.EVOCATION, 1, COMMON);
        spell("poison_arrow", SchoolRegistry.NATURE, 10, UNCOMMON);
        spell("root", SchoolRegistry.NATURE, 5, COMMON);
        spell("sculk_tentacles", SchoolRegistry.ELDRITCH, 3, LEGENDARY);
        spell("sonic_boom", SchoolRegistry.ELDRITCH, 3, LEGENDARY);
    }

    private static void spell(String name, Supplier<SchoolType> school, int maxLevel, SpellRarity minRarity) {
        SPELLS.register(name, () -> new SimpleSpell(school, maxLevel, minRarity));
    }

    public static AbstractSpell none() {
        return NONE.get();
    }

    /** The spell by id, or the none spell when there is no such spell. */
    public static AbstractSpell getSpell(ResourceLocation id) {
        AbstractSpell spell = id == null ? null : SPELLS_REGISTRY.getValue(id);
        return spell == null ? none() : spell;
    }

    public static AbstractSpell getSpell(String id) {
        return getSpell(id == null ? null : ResourceLocation.m_135820_(id));
    }

    public static List<AbstractSpell> getSpellsForSchool(SchoolType school) {
        return SPELLS_REGISTRY.getValues().stream().filter(s -> s != none() && s.getSchoolType() == school).toList();
    }
}
