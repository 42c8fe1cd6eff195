/*
 * On the client, trims the tooltip of any stack whose item is a DomainUpgradeOrbItem and leaves
 * other stacks untouched. It deletes each ISS upgrade header, found by its translation key, along
 * with the line after it and a directly preceding empty line. It listens at the lowest priority,
 * so Forge runs it after higher-priority handlers have added their lines.
 */
package net.Talrabex.spellranks.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Strips ISS’s upgrade tooltip block from any
 * {@link DomainUpgradeOrbItem} tooltip.
 */
@Mod.EventBusSubscriber(modid = "spellranks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class DomainUpgradeOrbTooltipFilter {
    /**
     * Matched against a line's translation key rather than its rendered text, so detection does
     * not depend on the game language.
     */
    private static final String ISS_UPGRADE_TOOLTIP_KEY = "tooltip.irons_spellbooks.upgrade_tooltip";

    private DomainUpgradeOrbTooltipFilter() {}

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (!(stack.m_41720_() instanceof DomainUpgradeOrbItem)) {
            return;
        }
        stripIssUpgradeOrbTooltipBlock(event.getToolTip());
    }

    /**
     * Removes each ISS upgrade header line together with the line after it,
     * and the empty line before it if there is one.
     */
    private static void stripIssUpgradeOrbTooltipBlock(List<Component> tooltipLines) {
        int i = 0;
        while (i < tooltipLines.size()) {
            if (isIssUpgradeHeader(tooltipLines.get(i))) {
                int start = i;
                if (i > 0 && tooltipLines.get(i - 1).getString().isEmpty()) {
                    start = i - 1;
                }
                // Example: for lines [name, "", header, X, Y] with the header at index 2, start
                // becomes 1 and endExclusive is min(5, 4) = 4. Indices 3, 2 and 1 are removed in
                // that order, leaving [name, Y]. Removing from the top down keeps the lower
                // indices valid, and a header on the last line takes only itself and a blank line
                // before it.
                int endExclusive = Math.min(tooltipLines.size(), i + 2);
                for (int remove = endExclusive - 1; remove >= start; remove--) {
                    tooltipLines.remove(remove);
                }
                // Scanning resumes one before start so that the line which slid into start is also
                // checked.
                i = Math.max(0, start - 1);
            } else {
                i++;
            }
        }
    }

    private static boolean isIssUpgradeHeader(Component line) {
        ComponentContents contents = line.m_214077_();
        return contents instanceof TranslatableContents tc && ISS_UPGRADE_TOOLTIP_KEY.equals(tc.m_237508_());
    }
}
