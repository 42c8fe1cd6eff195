/*
 * Disables the join and invite subcommands of /ftbteams party by reflection. A static initializer
 * makes Brigadier's private CommandNode requirement field accessible once. blockPartyCommands then
 * walks root, ftbteams, party, and each subcommand. It replaces each found node's requirement with
 * a predicate that rejects every source, so Brigadier treats the node as unusable. Missing mods,
 * fields or nodes make it return or skip, and the failure is logged.
 */
package net.Talrabex.spellranks.internal;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.tree.CommandNode;

import java.lang.reflect.Field;
import java.util.function.Predicate;

import net.Talrabex.spellranks.Spellranks;
import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.fml.ModList;

public final class FTBTeamsPartyBlocker {

    private static final String MOD_ID_FTB_TEAMS = "ftbteams";
    private static final Field REQUIREMENT_FIELD;
    /**
     * Holds the last dispatcher handled, compared by identity. It is set before the mod and node
     * checks, so a dispatcher that was skipped is not retried on a later call with the same
     * instance.
     */
    private static CommandDispatcher<CommandSourceStack> patched = null;

    static {
        Field field = null;
        try {
            field = CommandNode.class.getDeclaredField("requirement");
            field.setAccessible(true);
        } catch (NoSuchFieldException e) {
            Spellranks.LOGGER.error("[Spellranks] Failed to locate CommandNode#requirement; FTB Teams party blocking disabled.", e);
        }
        // Left null when the lookup fails; blockPartyCommands returns early in that case.
        REQUIREMENT_FIELD = field;
    }

    private FTBTeamsPartyBlocker() {}

    public static void blockPartyCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        if (patched == dispatcher) {
            return;
        }
        patched = dispatcher;

        if (!ModList.get().isLoaded(MOD_ID_FTB_TEAMS)) {
            return;
        }
        if (REQUIREMENT_FIELD == null) {
            return;
        }

        CommandNode<CommandSourceStack> root = dispatcher.getRoot();
        CommandNode<CommandSourceStack> ftbTeamsNode = root.getChild("ftbteams");
        if (ftbTeamsNode == null) {
            Spellranks.LOGGER.warn("[Spellranks] Could not find /ftbteams command; party blocking skipped.");
            return;
        }

        CommandNode<CommandSourceStack> partyNode = ftbTeamsNode.getChild("party");
        if (partyNode == null) {
            Spellranks.LOGGER.warn("[Spellranks] Could not find /ftbteams party command; party blocking skipped.");
            return;
        }

        String[] subCommandsToDisable = { "join", "invite" };

        // A missing subcommand is logged and skipped, and the other one is still patched.
        for (String sub : subCommandsToDisable) {
            CommandNode<CommandSourceStack> node = partyNode.getChild(sub);
            if (node == null) {
                Spellranks.LOGGER.debug("[Spellranks] /ftbteams party {} not found; nothing to patch for this sub-command.", sub);
                continue;
            }

            try {
                // Brigadier consults the requirement when deciding whether a source can use or see
                // a node, so an always-false predicate makes the subcommand unusable for everyone,
                // operators included.
                Predicate<CommandSourceStack> disabled = source -> false;
                REQUIREMENT_FIELD.set(node, disabled);
                Spellranks.LOGGER.info("[Spellranks] Disabled FTB Teams command completely: /ftbteams party {}", sub);
            } catch (IllegalAccessException e) {
                Spellranks.LOGGER.error("[Spellranks] Failed to patch /ftbteams party {} requirement; party blocking may be incomplete.", sub, e);
            }
        }
    }
}
