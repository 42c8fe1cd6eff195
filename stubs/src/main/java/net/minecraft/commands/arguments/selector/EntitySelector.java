// Stand-in for Minecraft's EntitySelector: a player name or @a, @s, @p, resolved against a command source.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import java.util.*;
import java.util.function.*;

public class EntitySelector {
    private final String text;
    private final boolean single;

    public EntitySelector(String text, boolean single) {
        this.text = text;
        this.single = single;
    }

    public List<ServerPlayer> m_121166_(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> all = source.m_81377_().m_6846_().m_11314_();
        List<ServerPlayer> out = new ArrayList<>();
        switch (text) {
            case "@a" -> out.addAll(all);
            case "@s" -> {
                if (source.m_81373_() instanceof ServerPlayer p) out.add(p);
            }
            case "@p" -> {
                Vec3 at = source.m_81371_();
                // Here this picks the nearest of every player on the server; Minecraft's @p only
                // searches the source's own level.
                all.stream().min(Comparator.comparingDouble(p -> p.m_20182_().m_82557_(at))).ifPresent(out::add);
            }
            default -> {
                ServerPlayer p = source.m_81377_().m_6846_().m_11255_(text);
                if (p != null) out.add(p);
            }
        }
        if (out.isEmpty()) throw new SimpleCommandExceptionType("No player was found").create();
        if (single && out.size() > 1) throw new SimpleCommandExceptionType("Only one player is allowed, but the provided selector allows more than one").create();
        return out;
    }
}
