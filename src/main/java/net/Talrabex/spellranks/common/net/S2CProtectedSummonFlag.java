/*
 * Server-to-client message carrying an entity's network id and whether that entity is a protected
 * summon; encode and decode handle the two fields in the same order, and handle passes them to
 * ClientProtectedSummonCache.
 */
package net.Talrabex.spellranks.common.net;

import java.util.function.Supplier;

import net.Talrabex.spellranks.client.ClientProtectedSummonCache;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class S2CProtectedSummonFlag {
    private final int entityId;
    private final boolean protectedFlag;

    public S2CProtectedSummonFlag(int entityId, boolean protectedFlag) {
        this.entityId = entityId;
        this.protectedFlag = protectedFlag;
    }

    public static void encode(S2CProtectedSummonFlag m, FriendlyByteBuf buf) {
        buf.m_130130_(m.entityId);
        buf.writeBoolean(m.protectedFlag);
    }

    public static S2CProtectedSummonFlag decode(FriendlyByteBuf buf) {
        return new S2CProtectedSummonFlag(buf.m_130242_(), buf.readBoolean());
    }

    public static void handle(S2CProtectedSummonFlag m, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();

        // A message arriving in any other direction is marked handled and dropped without touching
        // the client cache.
        if (ctx.getDirection() != NetworkDirection.PLAY_TO_CLIENT) {
            ctx.setPacketHandled(true);
            return;
        }

        // The cache write is queued onto the main thread and runs only on the client dist.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientProtectedSummonCache.setProtected(m.entityId, m.protectedFlag)
        ));
        ctx.setPacketHandled(true);
    }
}
