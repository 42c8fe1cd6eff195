/*
 * Attaches a SpellrankProvider to each Player and copies ranks from the old player to the new one
 * when a player is cloned. It also calls SpellrankNetwork.syncToClient on login, respawn and
 * dimension change, for ServerPlayer instances only.
 */
package net.Talrabex.spellranks.common.capability;

import net.Talrabex.spellranks.common.net.SpellrankNetwork;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "spellranks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SpellrankEventHandler {

    @SubscribeEvent
    public static void attachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Entities that are not players get no rank capability.
        if (!(event.getObject() instanceof Player)) return;

        // A new provider per player gives each player its own rank map.
        SpellrankProvider provider = new SpellrankProvider();
        event.addCapability(SpellrankProvider.ID, provider);
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // The copy is skipped whenever the clone level's f_46443_ flag is set.
        if (event.getEntity().m_9236_().f_46443_) return;

        Player original = event.getOriginal();
        Player clone = event.getEntity();

        boolean revivedCaps = false;

        // Real death: caps are invalid until we revive them
        if (event.isWasDeath()) {
            original.reviveCaps();
            revivedCaps = true;
        } else if (!original.getCapability(SpellrankProvider.SPELLRANK_CAP).isPresent()) {
            original.reviveCaps();
            revivedCaps = true;
        }

        // replaceAll makes the clone's ranks exactly equal the original's; if either player lacks
        // the capability, nothing is copied.
        try {
            original.getCapability(SpellrankProvider.SPELLRANK_CAP).ifPresent(oldCap ->
                clone.getCapability(SpellrankProvider.SPELLRANK_CAP).ifPresent(newCap ->
                    newCap.replaceAll(oldCap.getAllRanks())
                )
            );
        } finally {
            // The finally block invalidates the original's capabilities again even if the copy
            // throws, but only when this handler revived them.
            if (revivedCaps) {
                original.invalidateCaps();
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            SpellrankNetwork.syncToClient(sp);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            SpellrankNetwork.syncToClient(sp);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            SpellrankNetwork.syncToClient(sp);
        }
    }
}
