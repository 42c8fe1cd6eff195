// Stand-in for FTB Teams' main class: players' parties and the /ftbteams info and party join|invite|leave commands.
package dev.ftb.mods.ftbteams;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Parties here are plain names held in memory and lost on restart. FTB Teams gives each team an
 * id, saves teams with the world and creates parties through its own create subcommand.
 */
@Mod("ftbteams")
public class FTBTeams {
    private static final SimpleCommandExceptionType NOT_IN_PARTY = new SimpleCommandExceptionType("You are not in a party");
    private static final DynamicCommandExceptionType NOT_INVITED = new DynamicCommandExceptionType(p -> "You have not been invited to party " + p);

    private final Map<UUID, String> partyOf = new HashMap<>();
    private final Map<String, Set<UUID>> invites = new HashMap<>();

    public FTBTeams(FMLJavaModLoadingContext ctx) {
        MinecraftForge.EVENT_BUS.addListener(this::onRegisterCommands);
    }

    private void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("ftbteams")
                .then(Commands.m_82127_("info").executes(this::info))
                .then(Commands.m_82127_("party")
                        .then(Commands.m_82127_("join").then(Commands.m_82129_("team", StringArgumentType.word()).executes(this::join)))
                        .then(Commands.m_82127_("invite").then(Commands.m_82129_("players", EntityArgument.m_91470_()).executes(this::invite)))
                        .then(Commands.m_82127_("leave").executes(this::leave))));
    }

    private int info(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        String party = partyOf.get(player.m_20148_());
        if (party == null) {
            ctx.getSource().m_288197_(() -> Component.m_237113_(player.m_36316_().getName() + " is not in a party"), false);
            return 0;
        }
        List<String> names = new ArrayList<>();
        for (ServerPlayer p : ctx.getSource().m_81377_().m_6846_().m_11314_()) {
            if (party.equals(partyOf.get(p.m_20148_()))) names.add(p.m_36316_().getName());
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("Party " + party + ": " + String.join(", ", names)), false);
        return names.size();
    }

    private int join(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        String party = StringArgumentType.getString(ctx, "team");
        // Joining a name no player holds creates that party on the spot, with no separate create
        // step as in FTB Teams.
        boolean exists = partyOf.containsValue(party);
        Set<UUID> invited = invites.get(party);
        if (exists && (invited == null || !invited.remove(player.m_20148_()))) throw NOT_INVITED.create(party);
        partyOf.put(player.m_20148_(), party);
        ctx.getSource().m_288197_(() -> Component.m_237113_((exists ? "Joined party " : "Created party ") + party), false);
        return 1;
    }

    private int invite(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        String party = partyOf.get(player.m_20148_());
        if (party == null) throw NOT_IN_PARTY.create();
        int n = 0;
        for (ServerPlayer target : EntityArgument.m_91477_(ctx, "players")) {
            if (party.equals(partyOf.get(target.m_20148_()))) continue;
            invites.computeIfAbsent(party, k -> new HashSet<>()).add(target.m_20148_());
            target.m_213846_(Component.m_237113_(player.m_36316_().getName() + " invited you to party " + party));
            n++;
        }
        int invited = n;
        ctx.getSource().m_288197_(() -> Component.m_237113_("Invited " + invited + " player(s) to party " + party), false);
        return invited;
    }

    private int leave(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        String party = partyOf.remove(player.m_20148_());
        if (party == null) throw NOT_IN_PARTY.create();
        ctx.getSource().m_288197_(() -> Component.m_237113_("Left party " + party), false);
        return 1;
    }
}
