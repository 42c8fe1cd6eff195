// Stand-in for ISS's SpellOnCastEvent: fired when a player's cast goes ahead.
package io.redspace.ironsspellbooks.api.events;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class SpellOnCastEvent extends PlayerEvent {
    private final String spellId;
    private final int spellLevel;

    public SpellOnCastEvent(Player player, String spellId, int spellLevel) {
        super(player);
        this.spellId = spellId;
        this.spellLevel = spellLevel;
    }

    public String getSpellId() {
        return spellId;
    }

    public int getSpellLevel() {
        return spellLevel;
    }
}
