// Stand-in for Minecraft's MinecraftServer: the integrated server's levels, players, commands and ticks.
package net.minecraft.server;

import java.util.concurrent.CopyOnWriteArrayList;
import com.google.gson.JsonObject;
import javax.annotation.Nullable;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;
import java.util.*;
import java.util.function.*;

public class MinecraftServer implements CommandSource {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final RegistryAccess registryAccess;
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final RandomSource random = RandomSource.m_216327_();
    private int tickCount;
    private boolean stopped;
    /** What the server console printed, newest last. */
    public final List<String> console = new CopyOnWriteArrayList<>();
    /** Forge's global loot modifiers, loaded from data at start, in their listed order. */
    public final List<IGlobalLootModifier> lootModifiers = new ArrayList<>();
    /** The recipes loaded from data at start (those whose Forge conditions passed), by id. */
    public final Map<ResourceLocation, JsonObject> recipes = new TreeMap<>();

    public MinecraftServer(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
        // Creates the three vanilla dimensions at once, where Minecraft loads its levels from the
        // world's data during startup.
        for (ResourceKey<Level> key : List.of(Level.f_46428_, Level.f_46429_, Level.f_46430_)) levels.put(key, new ServerLevel(this, key));
    }

    public RegistryAccess m_206579_() {
        return registryAccess;
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    @Nullable
    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public Commands m_129892_() {
        return commands;
    }

    public RandomSource m_213780_() {
        return random;
    }

    /** Runs a task on the server thread (the stand-in has one thread: now). */
    public void execute(Runnable task) {
        task.run();
    }

    public boolean m_129918_() {
        return stopped;
    }

    public void setStopped() {
        stopped = true;
    }

    public CommandSourceStack m_129893_() {
        // Places the source at the origin, where Minecraft uses the overworld's spawn point.
        return new CommandSourceStack(this, Vec3.f_82478_, m_129783_(), 4, "Server", Component.m_237113_("Server"), this, null);
    }

    @Override
    public void m_213846_(Component message) {
        // Records and prints the text, where Minecraft writes it to its log.
        console.add(message.getString());
        System.out.println(message.getString());
    }

    /** One server tick: Forge's ServerTickEvent and LevelTickEvent around the levels' and players' ticks. */
    public void tick() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels.values()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level));
            level.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level));
        }
        for (ServerPlayer p : playerList.m_11314_()) p.m_8119_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
}
