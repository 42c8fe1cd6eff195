/*
 * Declares the deferred registers for the mage potion fluid type and its fluid. register must be
 * given the event bus before either entry exists. The type supplies its client extension, which
 * tints the water still texture. The fluid is built around a holder created from its name up
 * front, so its properties can point back at the fluid before registration resolves it.
 */
package net.Talrabex.spellranks.fluids;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.Talrabex.spellranks.internal.ModIds;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.fluids.ForgeFlowingFluid;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModFluids {
    public static final DeferredRegister<FluidType> FLUID_TYPES =
            DeferredRegister.create(ForgeRegistries.Keys.FLUID_TYPES, ModIds.MODID);

    public static final DeferredRegister<Fluid> FLUIDS =
            DeferredRegister.create(ForgeRegistries.FLUIDS, ModIds.MODID);

    /**
     * The anonymous subclass keeps the server-side naming logic and adds only the client extension
     * hook.
     */
    public static final RegistryObject<FluidType> MAGE_POTION_TYPE =
            FLUID_TYPES.register("mage_potion", () ->
                    new MagePotionFluidType(FluidType.Properties
                            .create()) {

                        @Override
                        public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {
                            consumer.accept(new MagePotionClientFluidType(ResourceLocation.withDefaultNamespace("block/water_still")));
                        }
                    });

    public static final RegistryObject<Fluid> MAGE_POTION = registerNoop("mage_potion", MAGE_POTION_TYPE);

    private static RegistryObject<Fluid> registerNoop(String name, Supplier<FluidType> fluidType) {
        // The holder is created by name, not taken from FLUIDS.register, because the properties
        // below need a reference to the fluid before the supplier runs.
        RegistryObject<Fluid> holder = RegistryObject.create(
                new ResourceLocation(ModIds.MODID, name),
                ForgeRegistries.FLUIDS);

        // The same holder is passed as both the still and the flowing fluid, so both roles resolve
        // to the single registered fluid.
        var props = new ForgeFlowingFluid.Properties(fluidType, holder, holder)
                .bucket(() -> Items.f_41852_);

        // Registered under the same name as the holder, so the holder resolves to this instance
        // once the registry fires.
        FLUIDS.register(name, () -> new NoopFluid(props));
        return holder;
    }

    /**
     * Attaches both registers to the bus; if this is not called, neither the type nor the fluid is
     * registered.
     */
    public static void register(IEventBus bus) {
        FLUID_TYPES.register(bus);
        FLUIDS.register(bus);
    }
}
