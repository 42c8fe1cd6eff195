/*
 * Defines the mod's network channel and its three server-to-client messages, and offers send
 * helpers for spellrank sync, forge flags and protected summon flags. register must run before any
 * send so the message ids exist; the helpers only build a message and address it to one player or
 * to an entity's trackers.
 */
package net.Talrabex.spellranks.common.net;

import java.util.function.Supplier;

import net.Talrabex.spellranks.Spellranks;
import net.Talrabex.spellranks.client.ClientForgeFlags;
import net.Talrabex.spellranks.common.capability.SpellrankProvider;
import net.Talrabex.spellranks.common.capability.SpellrankStorage;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class SpellrankNetwork {
    /**
     * Client and server must report the same version string, as both acceptance checks compare
     * with equals.
     */
    private static final String PROTOCOL_VERSION = "2";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("spellranks", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    private static int id = 0;
    /**
     * Guards register so a second call does not re-register messages with new ids.
     */
    private static boolean REGISTERED = false;

    private SpellrankNetwork() {}

    public static void register() {
        if (REGISTERED) return;
        REGISTERED = true;

        // Ids are handed out in call order, 0, 1 and 2, so both sides must register these messages
        // in the same order.
        CHANNEL.registerMessage(id++,
                S2CForgeFlags.class,
                S2CForgeFlags::encode,
                S2CForgeFlags::decode,
                S2CForgeFlags::handle);

        CHANNEL.registerMessage(id++,
                S2CSpellrankSync.class,
                S2CSpellrankSync::encode,
                S2CSpellrankSync::decode,
                S2CSpellrankSync::handle);

        CHANNEL.registerMessage(id++,
                S2CProtectedSummonFlag.class,
                S2CProtectedSummonFlag::encode,
                S2CProtectedSummonFlag::decode,
                S2CProtectedSummonFlag::handle);
    }

    /**
     * Serialises the player's capability to a tag and sends it only to that player; nothing is
     * sent when the capability is absent.
     */
    public static void syncToClient(ServerPlayer sp) {
        sp.getCapability(SpellrankProvider.SPELLRANK_CAP).ifPresent(cap -> {
            CompoundTag tag = SpellrankStorage.write(cap);
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new S2CSpellrankSync(tag));
        });
    }

    public static void sendForgeFlagsToClient(int containerId, boolean allowList, boolean canRead, ServerPlayer sp) {
        CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> sp),
                new S2CForgeFlags(containerId, allowList, canRead)
        );
    }

    public static void sendProtectedSummonFlag(Entity summonEntity, boolean protectedFlag) {
        if (summonEntity == null || summonEntity.m_9236_().m_5776_()) return;
        try {
            // Goes to every player tracking the entity, and to the entity itself when it is a
            // player.
            CHANNEL.send(
                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> summonEntity),
                    new S2CProtectedSummonFlag(summonEntity.m_19879_(), protectedFlag)
            );
        } catch (IllegalArgumentException ex) {
            // A rejected send is logged instead of propagated.
            Spellranks.LOGGER.warn("Failed to send S2CProtectedSummonFlag (likely network version mismatch).", ex);
        }
    }

    /**
     * Carries a container id and two flags to ClientForgeFlags.update on the client.
     */
    public static class S2CForgeFlags {
        public final int containerId;
        public final boolean allowList;
        public final boolean canRead;

        public S2CForgeFlags(int containerId, boolean allowList, boolean canRead) {
            this.containerId = containerId;
            this.allowList = allowList;
            this.canRead = canRead;
        }

        /**
         * Field order here must match decode, which reads the id and then allowList and canRead.
         */
        public static void encode(S2CForgeFlags m, FriendlyByteBuf buf) {
            buf.m_130130_(m.containerId);
            buf.writeBoolean(m.allowList);
            buf.writeBoolean(m.canRead);
        }

        public static S2CForgeFlags decode(FriendlyByteBuf buf) {
            // Java evaluates the constructor arguments left to right, so the reads happen in the
            // order encode wrote them.
            return new S2CForgeFlags(buf.m_130242_(), buf.readBoolean(), buf.readBoolean());
        }

        public static void handle(S2CForgeFlags m, Supplier<NetworkEvent.Context> ctxSup) {
            NetworkEvent.Context ctx = ctxSup.get();

            // Messages from the wrong direction are marked handled and dropped; the update itself
            // runs on the client main thread.
            if (ctx.getDirection() != NetworkDirection.PLAY_TO_CLIENT) {
                ctx.setPacketHandled(true);
                return;
            }
            ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                    ClientForgeFlags.update(m.containerId, m.allowList, m.canRead)
            ));
            ctx.setPacketHandled(true);
        }
    }
}
