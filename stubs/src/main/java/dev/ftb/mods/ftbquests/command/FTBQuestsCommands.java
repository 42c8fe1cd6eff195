// Stand-in for FTB Quests' commands: /ftbquests change_progress <players> complete|reset <quest id>.
package dev.ftb.mods.ftbquests.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import java.util.Collection;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class FTBQuestsCommands {
    private static final SimpleCommandExceptionType NO_FILE = new SimpleCommandExceptionType("Quest file is not loaded");
    private static final DynamicCommandExceptionType INVALID_ID = new DynamicCommandExceptionType(id -> "Invalid ID: " + id);
    private static final DynamicCommandExceptionType NO_QUEST = new DynamicCommandExceptionType(id -> "No quest with ID " + id);

    private FTBQuestsCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("ftbquests")
                .then(Commands.m_82127_("change_progress")
                        .requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("players", EntityArgument.m_91470_())
                                .then(progress("complete", true))
                                .then(progress("reset", false)))));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> progress(String name, boolean complete) {
        return Commands.m_82127_(name).then(Commands.m_82129_("quest_object", StringArgumentType.word())
                .executes(ctx -> changeProgress(ctx, complete)));
    }

    private static int changeProgress(CommandContext<CommandSourceStack> ctx, boolean complete) throws CommandSyntaxException {
        ServerQuestFile file = ServerQuestFile.INSTANCE;
        if (file == null) throw NO_FILE.create();
        String raw = StringArgumentType.getString(ctx, "quest_object");
        long id;
        try {
            id = Long.parseUnsignedLong(raw, 16);
        } catch (NumberFormatException e) {
            throw INVALID_ID.create(raw);
        }
        Quest quest = file.getQuest(id);
        if (quest == null) throw NO_QUEST.create(raw);
        Collection<ServerPlayer> players = EntityArgument.m_91477_(ctx, "players");
        // Progress is kept for each player's UUID, where FTB Quests keeps it for each team, so
        // teammates do not share completions here.
        for (ServerPlayer p : players) file.getOrCreateTeamData(p.m_20148_()).setCompleted(quest, complete);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Progress changed: quest " + quest + (complete ? " completed" : " reset")
                + " for " + players.size() + " player(s)"), false);
        return players.size();
    }
}
