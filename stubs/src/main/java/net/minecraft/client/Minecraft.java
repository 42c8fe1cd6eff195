// Stand-in for Minecraft's Minecraft (the client): the local player, its level, the open screen and particles.
package net.minecraft.client;

import javax.annotation.Nullable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import java.util.*;
import java.util.function.*;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    @Nullable
    public LocalPlayer f_91074_;
    @Nullable
    public ClientLevel f_91073_;
    @Nullable
    public Screen f_91080_;
    public final ParticleEngine f_91061_ = new ParticleEngine();
    /** The selected client resource packs, bottom first. */
    public final List<Pack> resourcePacks = new ArrayList<>();
    @Nullable
    private UUID localPlayerId;
    /** Whether a shift key is held. */
    public boolean shiftDown;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** The client joins as the given server player: a LocalPlayer in a ClientLevel of the same dimension. */
    public void connect(ServerPlayer player, RegistryAccess access) {
        f_91073_ = new ClientLevel(player.m_9236_().m_46472_(), access);
        f_91074_ = new LocalPlayer(f_91073_, player.m_36316_());
        f_91074_.m_20084_(player.m_20148_());
        f_91073_.m_7967_(f_91074_);
        localPlayerId = player.m_20148_();
    }

    public boolean isLocalPlayer(ServerPlayer player) {
        return player.m_20148_().equals(localPlayerId);
    }

    public void m_91152_(@Nullable Screen screen) {
        f_91080_ = screen;
    }

    /** A mouse button pressed on the open screen: Forge's ScreenEvent.MouseButtonPressed.Pre comes first; returns whether it was canceled. */
    public boolean clickScreen(int button) {
        return f_91080_ != null && MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(f_91080_, button));
    }

    /** One client tick: ClientTickEvent, the local player's tick, and the particles. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91074_ != null) f_91074_.m_8119_();
        // Particles tick even with no level loaded; the game ticks them only while a level is
        // loaded and not paused.
        f_91061_.m_107388_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
