// Stand-in for Forge's SimpleChannel: messages encoded to bytes, decoded and handled on the targeted players' client side.
package net.minecraftforge.network.simple;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import java.util.*;
import java.util.function.*;

public class SimpleChannel {
    private record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    /** What each player's client side received, newest last (the stand-in's view of the wire). */
    public static final Map<UUID, List<Object>> RECEIVED = new ConcurrentHashMap<>();

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();
    private final Set<Integer> ids = new HashSet<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (!ids.add(index) || messages.containsKey(type)) throw new IllegalArgumentException("Duplicate message " + index + " on " + name);
        messages.put(type, new Message<>(encoder, decoder, handler));
    }

    public boolean isRegistered(Class<?> type) {
        return messages.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Message<M> m = (Message<M>) messages.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName());
        for (ServerPlayer player : target.players().get()) {
            // Each target player gets its own encode and decode pass, run here on the sending
            // thread; Forge sends the encoded packet over the connection and decodes it on the
            // receiving client.
            FriendlyByteBuf buf = new FriendlyByteBuf();
            m.encoder().accept(message, buf);
            M decoded = m.decoder().apply(buf);
            RECEIVED.computeIfAbsent(player.m_20148_(), k -> new CopyOnWriteArrayList<>()).add(decoded);
            // Only the local player's client runs the handler; other players' clients are not simulated.
            if (Minecraft.m_91087_().isLocalPlayer(player)) {
                NetworkEvent.Context ctx = new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null);
                m.handler().accept(decoded, () -> ctx);
            }
        }
    }
}
