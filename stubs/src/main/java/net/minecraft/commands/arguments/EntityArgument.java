// Stand-in for Minecraft's EntityArgument: reads a player name or selector.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;
import java.util.*;
import java.util.function.*;

public class EntityArgument implements ArgumentType<EntitySelector> {
    private final boolean single;

    private EntityArgument(boolean single) {
        this.single = single;
    }

    public static EntityArgument m_91470_() {
        return new EntityArgument(false);
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            char c = reader.canRead() ? reader.read() : ' ';
            // Only @a, @s and @p are accepted here, with no bracketed options after them;
            // Minecraft's selector parser also takes @r and bracketed options.
            if ("asp".indexOf(c) < 0) {
                reader.setCursor(start);
                throw new SimpleCommandExceptionType("Unknown selector type '@" + c + "'").createWithContext(reader);
            }
            return new EntitySelector("@" + c, single);
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty()) throw new SimpleCommandExceptionType("Expected a player name or selector").createWithContext(reader);
        return new EntitySelector(name, single);
    }

    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        return ctx.getArgument(name, EntitySelector.class).m_121166_(ctx.getSource());
    }
}
