// Stand-in for Minecraft's ServerPlayer: a player on the server, with permissions, respawn and dimension changes.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player implements CommandSource {
    private final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        m_20084_(profile.getId());
    }

    @Override
    public MinecraftServer m_20194_() {
        return server;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) level;
    }

    /**
     * Only one ability flag follows the mode in this stub; Minecraft updates every ability from
     * the game type and tells the client.
     */
    public void m_143403_(GameType type) {
        this.gameType = type;
        m_150110_().f_35937_ = type == GameType.CREATIVE;
    }

    public GameType gameType() {
        return gameType;
    }

    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, m_20182_(), m_284548_(), server.m_6846_().permissionLevel(this),
                m_36316_().getName(), m_7755_(), server, this);
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
    }

    /** Moves the player to another level, as a portal or returning from the End does (Forge's changeDimension). */
    public void changeLevel(ServerLevel to) {
        ResourceKey<Level> from = level.m_46472_();
        level.removeEntity(this);
        setLevel(to);
        to.m_7967_(this);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from, to.m_46472_()));
    }
}
