/*
 * Registers a "spellranks" command with set, reset and get branches that read or change each
 * targeted player's SPELLRANK_CAP capability. hasCreativeOrOpPermission checks access once at the
 * root, so no branch repeats the check. Set and reset change the capability for each player and
 * then call SpellrankNetwork.syncToClient for that player, which keeps the client copy in step.
 * Get only reads the capability and sends chat lines back to the command source. Paths are typed
 * as free words and turned into a PathType by PathType.fromString, and a null result is reported
 * as an unknown path.
 */
package net.Talrabex.spellranks.common.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.Talrabex.spellranks.common.capability.ISpellrankCapability;
import net.Talrabex.spellranks.common.capability.SpellrankProvider;
import net.Talrabex.spellranks.common.model.PathType;
import net.Talrabex.spellranks.common.net.SpellrankNetwork;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.util.LazyOptional;

public class SpellrankCommands {

    /**
     * The whole tree is built in one register call. The player argument can resolve to several
     * players, so every executor loops over the resulting collection and handles each player on
     * its own.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("spellranks")
                .requires(SpellrankCommands::hasCreativeOrOpPermission)
                .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("player", EntityArgument.m_91470_())
                                .then(Commands.m_82129_("path", StringArgumentType.word())
                                        .then(Commands.m_82129_("rank", IntegerArgumentType.integer(0, 4))
                                                .executes(ctx -> {
                                                    Collection<ServerPlayer> players = EntityArgument.m_91477_(ctx, "player");
                                                    String pathStr = StringArgumentType.getString(ctx, "path");
                                                    // IntegerArgumentType.integer(0, 4) already limits
                                                    // rank to 0..4, so no range check is needed here; a
                                                    // value such as 5 is rejected before this lambda
                                                    // runs.
                                                    int rank = IntegerArgumentType.getInteger(ctx, "rank");

                                                    PathType p = PathType.fromString(pathStr);
                                                    // An unknown path stops the command before any
                                                    // player is touched and returns 0, so no player is
                                                    // left partly updated.
                                                    if (p == null) {
                                                        ctx.getSource().m_81352_(Component.m_237113_("Unknown path: " + pathStr));
                                                        return 0;
                                                    }

                                                    for (ServerPlayer sp : players) {
                                                        // ifPresent silently skips players without the
                                                        // capability, yet syncToClient is still called for
                                                        // them. The success message below is sent once for
                                                        // the whole selection.
                                                        sp.getCapability(SpellrankProvider.SPELLRANK_CAP).ifPresent(cap -> cap.setRank(p, rank));
                                                        SpellrankNetwork.syncToClient(sp);
                                                    }
                                                    ctx.getSource().m_288197_(() -> Component.m_237113_("Set Rank " + rank + " for the " + p.name() + " Path"), true);
                                                    return 1;
                                                })
                                        )
                                )
                        )
                )
                .then(Commands.m_82127_("reset")
                        .then(Commands.m_82129_("player", EntityArgument.m_91470_())
                                .then(Commands.m_82129_("path", StringArgumentType.word())
                                        .executes(ctx -> {
                                                    Collection<ServerPlayer> players = EntityArgument.m_91477_(ctx, "player");
                                                    String pathStr = StringArgumentType.getString(ctx, "path");
                                                    // The word all, in any case such as ALL or All, is
                                                    // checked before the path is parsed, so it works
                                                    // even though it is not a PathType.
                                                    boolean resetAll = pathStr.equalsIgnoreCase("all");
                                                    // The path is validated once for the whole
                                                    // selection, before any player is changed.
                                                    if (!resetAll && PathType.fromString(pathStr) == null) {
                                                        ctx.getSource().m_81352_(Component.m_237113_("Unknown path: " + pathStr));
                                                        return 0;
                                                    }

                                                    for (ServerPlayer sp : players) {
                                                        sp.getCapability(SpellrankProvider.SPELLRANK_CAP).ifPresent(cap -> {
                                                            if (resetAll) {
                                                                cap.clearAll();
                                                            } else {
                                                                PathType p = PathType.fromString(pathStr);
                                                                if (p == null) {
                                                                    return;
                                                                }
                                                                // The entry is removed from a copy and the copy is
                                                                // passed to replaceAll, so the map returned by
                                                                // getAllRanks is not edited in place. Removing a
                                                                // path that has no rank leaves the ranks as they
                                                                // were but still runs the replace and a sync.
                                                                var map = new HashMap<>(cap.getAllRanks());
                                                                map.remove(p);
                                                                cap.replaceAll(map);
                                                            }
                                                        });
                                                        SpellrankNetwork.syncToClient(sp);
                                                    }
                                                    // The reply upper-cases the word as typed rather
                                                    // than using the PathType name, so "fire" gives
                                                    // "Reset FIRE Path".
                                                    if (resetAll)
                                                        ctx.getSource().m_288197_(() -> Component.m_237113_("Reset all Paths"), true);
                                                    else
                                                        ctx.getSource().m_288197_(() -> Component.m_237113_("Reset " + pathStr.toUpperCase() + " Path"), true);
                                                    return 1;
                                                }
                                        )
                                )
                        )
                ).then(Commands.m_82127_("get")
                        .then(Commands.m_82129_("player", EntityArgument.m_91470_())
                         .executes(ctx -> {
                             Collection<ServerPlayer> players = EntityArgument.m_91477_(ctx, "player");

                             for (ServerPlayer sp : players) {
                                 LazyOptional<ISpellrankCapability> opt = sp.getCapability(SpellrankProvider.SPELLRANK_CAP);
                                 // A player lacking the capability gets a line of their own and
                                 // the loop moves on, so the other players are still reported.
                                 if (!opt.isPresent()) {
                                     ctx.getSource().m_288197_(() -> Component.m_237113_("No capability present for player " + sp.m_7755_().getString() + " - Not a Mage"), false);
                                     continue;
                                 }
                                 opt.ifPresent(cap -> {
                                     java.util.Map<PathType, Integer> ranks = cap.getAllRanks();
                                     // A null rank map and an empty one are reported the same way,
                                     // as not a Mage.
                                     if (ranks == null || ranks.isEmpty()) {
                                         ctx.getSource().m_288197_(() -> Component.m_237113_(sp.m_7755_().getString() + " is not a Mage"), false);
                                     } else {
                                         ctx.getSource().m_288197_(() -> Component.m_237113_("Mage Status for " + sp.m_7755_().getString() + ":"), false);
                                         // Lines come out in the map's own iteration order, one
                                         // for each path that has a rank.
                                         for (Map.Entry<PathType, Integer> e : ranks.entrySet()) {
                                             ctx.getSource().m_288197_(() -> Component.m_237113_(" - Rank " + e.getValue() + " of the " + e.getKey().name() + " Path"), false);
                                         }
                                     }
                                 });
                             }
                             // Always returns 1, even when none of the selected players had rank
                             // data.
                             return 1;
                         }))));
    }

    /**
     * Passes when source.m_6761_(2) holds. Otherwise only a source whose m_81373_ is a
     * ServerPlayer can pass, and only if that player's m_7500_ is true; any other source is
     * refused.
     */
    private static boolean hasCreativeOrOpPermission(CommandSourceStack source) {
        if (source.m_6761_(2)) return true;
        if (source.m_81373_() instanceof ServerPlayer player) {
            return player.m_7500_();
        }
        return false;
    }
}
