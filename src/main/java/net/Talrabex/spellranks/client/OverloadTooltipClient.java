package net.Talrabex.spellranks.client;

import com.mojang.datafixers.util.Either;

import java.util.List;
import java.util.Locale;

import net.Talrabex.spellranks.common.effect.PathOverloadEffect;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Augments tooltips for our overload mob effects (spellranks:*_overload):
 * - Removes STANDARD "X hearts per second" line if present.
 * - Injects damage line AFTER the last "Spell Power ..." line if found,
 *   otherwise at the end of the tooltip.
 * - Matches by spellranks ID and by display name.
 *
 * Dist.CLIENT event class to avoid server-side loading.
 */
@Mod.EventBusSubscriber(modid = "spellranks", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class OverloadTooltipClient {
    private OverloadTooltipClient() {}

    @SubscribeEvent
    public static void onGatherTooltip(RenderTooltipEvent.GatherComponents e) {
        // Only in the effects GUI
        if (!(Minecraft.m_91087_().f_91080_ instanceof EffectRenderingInventoryScreen)) return;

        // The list is edited in place, so the removal and insertion below change the rendered
        // tooltip.
        List<Either<FormattedText, TooltipComponent>> lines = e.getTooltipElements();
        if (lines.isEmpty()) return;

        // Matching depends on the first line holding the effect's name; an empty first line ends
        // processing.
        final String first = getText(lines.get(0));
        if (first.isEmpty()) return;

        final Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        // Find the overload effect instance by matching its display name to the tooltip's first line.
        MobEffectInstance match = null;
        for (MobEffectInstance inst : player.m_21220_()) {
            MobEffect eff = inst.m_19544_();
            ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(eff);
            if (id == null) continue;
            // Only spellranks effects whose path ends in "_overload" count, and the first whose
            // name appears in the first line wins.
            if (!"spellranks".equals(id.m_135827_())) continue;
            String path = id.m_135815_();
            if (!path.endsWith("_overload")) continue;

            String name = eff.m_19482_().getString();
            if (!name.isEmpty() && first.contains(name)) {
                match = inst;
                break;
            }
        }

        // If not our effect, bail out.
        if (match == null) return;

        // Compute display value from the per-amplifier table (no text parsing).
        int amp = Math.max(0, Math.min(4, match.m_19564_()));

        float hearts = PathOverloadEffect.DOT_HEARTS_PER_SEC[amp];

        // Whole values print with no decimals and others with one: 2.0 gives "2", 1.5 gives "1.5".
        String heartsStr = (Math.floor(hearts) == hearts)
                ? String.format(Locale.ROOT, "%.0f", hearts)
                : String.format(Locale.ROOT, "%.1f", hearts);

        Component dps = Component.m_237110_("effect.spellranks.overload.damage", heartsStr)
                .m_130940_(ChatFormatting.RED);

        // Remove any STANDARD "X hearts per second" line.
        lines.removeIf(either -> {
            if (either.left().isPresent()) {
                String s = getText(either);
                return s.toLowerCase(Locale.ROOT).contains("hearts per second");
            }
            return false;
        });

        // Insert position: after the last "Spell Power ..." line if present, else at end.
        int insertAt = lines.size();
        // Starting at 1 keeps the title line from serving as the anchor; the last matching line
        // wins.
        for (int i = 1; i < lines.size(); i++) {
            Either<FormattedText, TooltipComponent> el = lines.get(i);
            if (el.left().isPresent()) {
                String s = getText(el).toLowerCase(Locale.ROOT);
                if (s.contains("spell power")) {
                    insertAt = i + 1;
                }
            }
        }

        // With no Spell Power line, insertAt equals the size and the line is appended.
        lines.add(insertAt, Either.left(dps));
    }

    /**
     * Non-text elements return "", so they never match the searches above.
     */
    private static String getText(Either<FormattedText, TooltipComponent> either) {
        if (!either.left().isPresent()) return "";
        FormattedText ft = either.left().get();
        if (ft instanceof Component c) return c.getString();
        try {
            return ft.getString();
        } catch (Throwable ignored) {
            return ft.toString();
        }
    }
}
