/*
 * At the end of each tick on the side where m_5776_ is false, and only while
 * restrictDuplicateCurioRings is on, scans the player's Curios "ring" slots and allows one ring
 * per m_5524_ key. Rings whose display name contains "Affinity" are exempt and never enter the
 * set. Each later duplicate is passed whole to RefundUtil.giveOrDrop with a red warning. For
 * example, three identical non-Affinity rings leave the first one found in place and remove the
 * other two.
 */
package net.Talrabex.spellranks.adjustments;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.Talrabex.spellranks.common.util.RefundUtil;
import net.Talrabex.spellranks.config.SpellranksConfig;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

@Mod.EventBusSubscriber
public class RingRestrictions {

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if(!SpellranksConfig.SERVER.restrictDuplicateCurioRings.get())
            return;

        // The ServerPlayer cast below relies on this side check.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) return;
        Player player = event.player;
        Set<String> uniqueRings = new HashSet<>();
        List<SlotResult> equippedRings = CuriosApi.getCuriosHelper().findCurios(player, "ring");


        for (SlotResult slotResult : equippedRings) {
            ItemStack ring = slotResult.stack();
            if (!ring.m_41619_()) {
                String ringKey = ring.m_41720_().m_5524_();
                // The exemption is tested first, so an Affinity ring never registers its key.
                if (isAffinityRing(ring) || uniqueRings.add(ringKey))
                    continue;


                // m_41620_ is given the stack's whole count m_41613_, so the full ring stack goes
                // to giveOrDrop.
                RefundUtil.giveOrDrop((ServerPlayer) player, ring.m_41620_(ring.m_41613_()));
                player.m_5661_(Component.m_237113_("Duplicate Rings Not Allowed Except Affinity Rings!").m_130940_(ChatFormatting.RED), true);
            }
        }
    }

    /**
     * Matches the rendered display name text, so it depends on the name containing the exact,
     * case-sensitive word Affinity.
     */
    private static boolean isAffinityRing(ItemStack itemStack) {
        return itemStack.m_41720_().m_7626_(itemStack).getString().contains("Affinity");
    }
}
