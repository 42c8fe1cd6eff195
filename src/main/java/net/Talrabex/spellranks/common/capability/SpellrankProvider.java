/*
 * Holds one SpellrankCapability per attached object. It exposes that instance for SPELLRANK_CAP
 * through a single LazyOptional and hands saving and loading to SpellrankStorage.
 */
package net.Talrabex.spellranks.common.capability;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

public class SpellrankProvider implements ICapabilitySerializable<CompoundTag> {

    /**
     * The CapabilityToken resolves the capability by its ISpellrankCapability type;
     * SpellrankEventHandler uses this constant to look ranks up.
     */
    public static final Capability<ISpellrankCapability> SPELLRANK_CAP =
        CapabilityManager.get(new CapabilityToken<>() {});

    /**
     * Key passed to addCapability when the provider is attached to a player.
     */
    public static final ResourceLocation ID =
        new ResourceLocation("spellranks", "spellranks");

    private final ISpellrankCapability instance = new SpellrankCapability();
    private final LazyOptional<ISpellrankCapability> optional = LazyOptional.of(() -> instance);

    @Nonnull
    @Override
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // Any other capability gets an empty optional, and the side argument is ignored.
        return cap == SPELLRANK_CAP ? optional.cast() : LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        return SpellrankStorage.write(instance);
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        // SpellrankStorage.read replaces every rank, so loaded data overwrites whatever the
        // instance held.
        SpellrankStorage.read(instance, nbt);
    }
}
