/*
 * Registers the overload_hearts_per_second entity attribute through a deferred register bound to
 * the mod event bus.
 */
package net.Talrabex.spellranks.common.attribute;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModAttributes {
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(Registries.f_256728_, "spellranks");
    /**
     * The default is 0.0, and values are clamped to the range -1024.0 to 1024.0; for example 2000
     * is stored as 1024.
     */
    public static final RegistryObject<Attribute> OVERLOAD_HEARTS_PER_SECOND = ATTRIBUTES.register(
        "overload_hearts_per_second",
        () -> new RangedAttribute("attribute.name.spellranks.overload_hearts_per_second", 0.0, -1024.0, 1024.0).m_22084_(true)
    );
    
    /**
     * Must be called with the mod event bus during mod construction, before registry events fire;
     * otherwise the attribute is never created.
     */
    public static void register(IEventBus modEventBus) {
        ATTRIBUTES.register(modEventBus);
    }
}
