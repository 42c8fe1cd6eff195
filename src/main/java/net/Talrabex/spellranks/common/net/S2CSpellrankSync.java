/*
 * Carries the full spellrank capability as an NBT tag from server to client and loads it into the
 * local player's capability.
 */
package net.Talrabex.spellranks.common.net;

import java.util.function.Supplier;

import net.Talrabex.spellranks.common.capability.SpellrankProvider;
import net.Talrabex.spellranks.common.capability.SpellrankStorage;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class S2CSpellrankSync {
    private final CompoundTag data;

    public S2CSpellrankSync(CompoundTag data) {
        // A null tag is replaced by an empty one so encode always has a tag to write.
        this.data = data == null ? new CompoundTag() : data;
    }

    public static void encode(S2CSpellrankSync m, FriendlyByteBuf buf) {
        buf.m_130079_(m.data);
    }

    public static S2CSpellrankSync decode(FriendlyByteBuf buf) {
        return new S2CSpellrankSync(buf.m_130260_());
    }

    public static void handle(S2CSpellrankSync m, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();

        // A packet arriving in any other direction is marked handled and ignored.
        if (ctx.getDirection() != NetworkDirection.PLAY_TO_CLIENT) {
            ctx.setPacketHandled(true);
            return;
        }

        // The read runs on the client main thread via enqueueWork, and is skipped while no local
        // player exists.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null) return;

            mc.f_91074_.getCapability(SpellrankProvider.SPELLRANK_CAP)
                    .ifPresent(cap -> SpellrankStorage.read(cap, m.data));
        }));

        ctx.setPacketHandled(true);
    }
}
