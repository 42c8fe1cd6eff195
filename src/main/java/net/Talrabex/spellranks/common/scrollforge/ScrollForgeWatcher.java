/*
 * On each server player tick while that player has a Scroll Forge open, works out two flags,
 * whether the spell list may be shown and whether the chosen ink can be read, and sends them to
 * the client only when they change. A mage core in the focus slot decides both flags on its own;
 * otherwise the player's rank capability and the focus school decide them. The last flags sent are
 * kept per player and dropped once the player leaves the forge.
 */
package net.Talrabex.spellranks.common.scrollforge;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.gui.scroll_forge.ScrollForgeMenu;
import io.redspace.ironsspellbooks.item.InkItem;
import io.redspace.ironsspellbooks.util.ModTags;

import net.Talrabex.spellranks.common.capability.ISpellrankCapability;
import net.Talrabex.spellranks.common.capability.SpellrankProvider;
import net.Talrabex.spellranks.common.model.PathType;
import net.Talrabex.spellranks.common.net.SpellrankNetwork;
import net.Talrabex.spellranks.common.util.PathMappings;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Authoritative server-side computation for Scroll Forge flags.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ScrollForgeWatcher {
    private ScrollForgeWatcher() {}

    private record LastFlags(int containerId, boolean allowList, boolean canRead) {}
    /**
     * Keyed by player UUID; together with the stored container id, it lets a forge window with a
     * different id receive its flags even when the flag values are unchanged.
     */
    private static final java.util.Map<java.util.UUID, LastFlags> LAST = new java.util.HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        // Runs only at the END phase and only for server-side players, so clients never compute
        // these flags.
        if (e.phase != TickEvent.Phase.END) return;
        if (!(e.player instanceof ServerPlayer sp)) return;

        if (!(sp.f_36096_ instanceof ScrollForgeMenu menu)) {
            // Forgetting the flags here means the next forge the player opens always gets a fresh
            // send.
            LAST.remove(sp.m_20148_());
            return;
        }

        boolean allowList = false;
        boolean canRead = false;

        // Missing slots are treated as empty stacks so the checks below need no null handling.
        ItemStack focus = menu.getFocusSlot() != null ? menu.getFocusSlot().m_7993_() : ItemStack.f_41583_;
        ItemStack ink = menu.getInkSlot() != null ? menu.getInkSlot().m_7993_() : ItemStack.f_41583_;

        // Mage core as focus: list is allowed, ink must match the core's rarity exactly
        var coreOpt = MageCoreIndex.of(focus);
        // A core skips path ownership entirely: listing is always allowed and the ink must match
        // exactly. For example, a rank 2 core needs RARE ink, and EPIC ink does not count even
        // though it is rarer.
        if (coreOpt.isPresent()) {
            allowList = true;
            if (!ink.m_41619_() && ink.m_41720_() instanceof InkItem inkItem) {
                var required = MageCoreIndex.rarityForRank(coreOpt.get().rank());
                canRead = inkItem.getRarity() == required;
            }
            sendIfChanged(sp, menu.f_38840_, allowList, canRead);
            return;
        }

        ISpellrankCapability cap = sp.getCapability(SpellrankProvider.SPELLRANK_CAP).orElse(null);
        // Players with no capability or no ranks get both flags false.
        if (cap == null || cap.getAllRanks() == null || cap.getAllRanks().isEmpty()) {
            sendIfChanged(sp, menu.f_38840_, false, false);
            return;
        }

        boolean hasSummoner = cap.hasPath(PathType.SUMMONER);

        // Focus must carry the SCHOOL_FOCUS tag
        var focusSchool = !focus.m_41619_() && focus.m_204117_(ModTags.SCHOOL_FOCUS)
                ? SchoolRegistry.getSchoolFromFocus(focus)
                : null;
        var focusPath = focusSchool != null ? PathMappings.fromSchool(focusSchool) : null;
        
        boolean focusIsValid = !focus.m_41619_() && focus.m_204117_(ModTags.SCHOOL_FOCUS);

        // Allowed if the player owns the focus school's path or has the summoner path
        boolean ownsFocusPath = focusPath != null && cap.hasPath(focusPath);
        // The summoner path admits any tagged focus, but an untagged focus is refused even then.
        boolean focusAllowed = focusIsValid && (ownsFocusPath || hasSummoner);

        allowList = focusAllowed;

        // Readability requires ink and that current path/summoner can read spells of that rarity
        if (focusAllowed && !ink.m_41619_() && ink.m_41720_() instanceof InkItem inkItem) {
            // Same mapping as ScrollForgePolicy.rarityToRequiredRank. Example: a rank of 2 on the
            // focus path with RARE ink gives 2 <= 2, so the ink is readable; with LEGENDARY ink
            // the check becomes 2 <= 0 and fails unless the summoner rank is 0.
            int requiredRank = switch (inkItem.getRarity()) {
                case LEGENDARY -> 0;
                case EPIC -> 1;
                case RARE -> 2;
                case UNCOMMON -> 3;
                case COMMON -> 4;
            };
            boolean readableByPath = ownsFocusPath && cap.getRank(focusPath) <= requiredRank;
            boolean readableBySummoner = hasSummoner && cap.getRank(PathType.SUMMONER) <= requiredRank;
            canRead = readableByPath || readableBySummoner;
        } else {
            canRead = false;
        }

        sendIfChanged(sp, menu.f_38840_, allowList, canRead);
    }

    private static void sendIfChanged(ServerPlayer sp, int containerId, boolean allowList, boolean canRead) {
        var id = sp.m_20148_();
        LastFlags last = LAST.get(id);
        // A change of container id also counts as a change, so each new forge window receives its
        // flags once.
        if (last == null || last.containerId != containerId || last.allowList != allowList || last.canRead != canRead) {
            LAST.put(id, new LastFlags(containerId, allowList, canRead));
            SpellrankNetwork.sendForgeFlagsToClient(containerId, allowList, canRead, sp);
        }
    }
}
