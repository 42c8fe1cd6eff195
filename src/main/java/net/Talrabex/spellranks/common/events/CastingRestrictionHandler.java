/*
 * Cancels a spellbook pre-cast event whenever PlayerSpellRules.handlePreCastGate returns true, but
 * only after the entity's level passes the early-return check.
 */
package net.Talrabex.spellranks.common.events;

import io.redspace.ironsspellbooks.api.events.SpellPreCastEvent;

import net.Talrabex.spellranks.common.rules.PlayerSpellRules;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CastingRestrictionHandler {
    private CastingRestrictionHandler() {}

    @SubscribeEvent
    public static void onSpellPreCast(SpellPreCastEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        // A false result leaves the event uncancelled, so the cast goes ahead.
        if (PlayerSpellRules.handlePreCastGate(event)) {
            event.setCanceled(true);
        }
    }
}
