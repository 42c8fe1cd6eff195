/*
 * Each server player tick while a ScrollForgeMenu is open, this removes ink, focus or spell
 * selection that the player's spell-rank progress does not allow. A focus recognised by
 * MageCoreIndex switches on a forced mode: the ink must have exactly the rarity mapped from the
 * core's rank, and the spell in the result slot must map to the core's path. Any other focus falls
 * under the rank capability. No ranks ejects both items. The focus must be a school focus whose
 * path the player owns, unless the player has the summoner path. Ink rarity is checked against the
 * focus path rank and the summoner rank. Removed stacks go through ejectToInventoryOrDrop, and
 * menu.m_38946_ is called only after something changed.
 */
package net.Talrabex.spellranks.common.events;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.gui.scroll_forge.ScrollForgeMenu;
import io.redspace.ironsspellbooks.item.InkItem;
import io.redspace.ironsspellbooks.util.ModTags;

import java.lang.reflect.Field;
import java.util.Optional;

import javax.annotation.Nullable;

import net.Talrabex.spellranks.common.capability.ISpellrankCapability;
import net.Talrabex.spellranks.common.capability.SpellrankProvider;
import net.Talrabex.spellranks.common.model.PathType;
import net.Talrabex.spellranks.common.rules.SummonerSpellRules;
import net.Talrabex.spellranks.common.scrollforge.MageCoreIndex;
import net.Talrabex.spellranks.common.scrollforge.ScrollForgeAccess;
import net.Talrabex.spellranks.common.util.PathMappings;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ScrollForgeInventoryGuard {

    /**
     * Cached reflective handle to ScrollForgeMenu's spellRecipeSelection field; it stays null when
     * the lookup failed.
     */
    private static Field F_SPELL_RECIPE_SELECTION;
    /**
     * Set on the first lookup attempt, so a failed lookup is not retried on later ticks.
     */
    private static boolean RECIPE_FIELD_INIT = false;

    private ScrollForgeInventoryGuard() {}

    /**
     * Resolves the field once and afterwards only reports the cached outcome. Any failure during
     * lookup leaves the handle null, so getSelectedSpell returns null from then on.
     */
    private static boolean initRecipeField() {
        if (RECIPE_FIELD_INIT) return F_SPELL_RECIPE_SELECTION != null;
        RECIPE_FIELD_INIT = true;
        try {
            F_SPELL_RECIPE_SELECTION = ScrollForgeMenu.class.getDeclaredField("spellRecipeSelection");
            F_SPELL_RECIPE_SELECTION.setAccessible(true);
        } catch (Throwable ignored) {
            F_SPELL_RECIPE_SELECTION = null;
        }
        return F_SPELL_RECIPE_SELECTION != null;
    }

    /**
     * Reads the menu's recipe selection reflectively. A value that is not an AbstractSpell, or any
     * error while reading, gives null, which the tick handler treats as no selection.
     */
    @Nullable
    private static AbstractSpell getSelectedSpell(ScrollForgeMenu menu) {
        if (!initRecipeField()) return null;
        try {
            Object v = F_SPELL_RECIPE_SELECTION.get(menu);
            return (v instanceof AbstractSpell s) ? s : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        // Player ticks fire in a START and an END phase, so filtering to END runs the guard once
        // per tick, and only for server-side players.
        if (e.phase != TickEvent.Phase.END) return;
        if (!(e.player instanceof ServerPlayer sp)) return;
        if (!(sp.f_36096_ instanceof ScrollForgeMenu menu)) return;

        boolean changed = false;

        Slot inkSlot = menu.getInkSlot();
        Slot focusSlot = menu.getFocusSlot();

        // Null slots are replaced by ItemStack.f_41583_ so the checks below never need a null test
        // on the stacks.
        ItemStack ink = inkSlot != null ? inkSlot.m_7993_() : ItemStack.f_41583_;
        ItemStack focus = focusSlot != null ? focusSlot.m_7993_() : ItemStack.f_41583_;

        // ---------------- FORCED CORE MODE ----------------
        Optional<MageCoreIndex.MageCoreInfo> forcedOpt = MageCoreIndex.of(focus);
        // Forced mode never consults the rank capability and always returns before normal mode.
        if (forcedOpt.isPresent()) {
            MageCoreIndex.MageCoreInfo core = forcedOpt.get();

            // Ink must match required rarity
            if (!ink.m_41619_()) {
                // Anything in the ink slot that is not an InkItem is ejected. An InkItem stays
                // only when its rarity equals MageCoreIndex.rarityForRank(core.rank()) exactly, so
                // ink of a lower rarity is rejected too.
                if (ink.m_41720_() instanceof InkItem inkItem) {
                    SpellRarity required = MageCoreIndex.rarityForRank(core.rank());
                    if (inkItem.getRarity() != required) {
                        changed |= ejectToInventoryOrDrop(sp, inkSlot);
                    }
                } else {
                    changed |= ejectToInventoryOrDrop(sp, inkSlot);
                }
            }

            // Selected recipe spell must match forced path
            var resultStack = (menu.getResultSlot() != null) ? menu.getResultSlot().m_7993_() : ItemStack.f_41583_;
            // Forced mode reads the first spell of the result slot's container rather than the
            // reflective selection used in normal mode. A container with no spells, or one that
            // throws, leaves the selection alone.
            if (!resultStack.m_41619_() && ISpellContainer.isSpellContainer(resultStack)) {
                AbstractSpell selected = firstSpell(resultStack);
                if (selected != null) {
                    var selectedPath = PathMappings.fromSchool(selected.getSchoolType());
                    // The spell's school is mapped through PathMappings.fromSchool and compared
                    // with the core's path; on a mismatch the selection is cleared through
                    // ScrollForgeAccess.
                    if (selectedPath != core.path()) {
                        ScrollForgeAccess.clearSelection(menu);
                        changed = true;
                    }
                }
            }

            if (changed) menu.m_38946_();
            return;
        }
        // ---------------- END FORCED CORE MODE ----------------

        // ---------------- NORMAL MODE (REAL PROGRESS REQUIRED) ----------------

        // No progress => return items to the player
        ISpellrankCapability cap = sp.getCapability(SpellrankProvider.SPELLRANK_CAP).orElse(null);
        // A missing capability, a null rank map and an empty rank map all count as no progress.
        // Both items are ejected and the selection is not touched in this branch.
        if (cap == null || cap.getAllRanks() == null || cap.getAllRanks().isEmpty()) {
            boolean ejected = false;
            if (!focus.m_41619_()) ejected |= ejectToInventoryOrDrop(sp, focusSlot);
            if (!ink.m_41619_())   ejected |= ejectToInventoryOrDrop(sp, inkSlot);
            if (ejected) menu.m_38946_();
            return;
        }

        // Holding the summoner path overrides ownership of the focus path in the check further
        // down.
        boolean hasSummoner = cap.hasPath(PathType.SUMMONER);

        // Focus validity: a placed focus must be a school focus
        // If invalid => return focus and ink to the player
        if (!focus.m_41619_() && !focus.m_204117_(ModTags.SCHOOL_FOCUS)) {
            boolean ejected = ejectToInventoryOrDrop(sp, focusSlot);
            if (!ink.m_41619_()) ejected |= ejectToInventoryOrDrop(sp, inkSlot);
            if (ejected) menu.m_38946_();
            return;
        }

        SchoolType focusSchool = null;
        if (!focus.m_41619_() && focus.m_204117_(ModTags.SCHOOL_FOCUS)) {
            focusSchool = SchoolRegistry.getSchoolFromFocus(focus);
        }
        // With no focus, focusSchool and focusPath stay null and ownsFocusPath is false. The
        // ownership check below is skipped, so ink can still be judged by the summoner rank alone.
        PathType focusPath = (focusSchool != null) ? PathMappings.fromSchool(focusSchool) : null;
        boolean ownsFocusPath = (focusPath != null) && cap.hasPath(focusPath);

        // The focus path must be owned, unless the player has the summoner path
        if (!focus.m_41619_() && !ownsFocusPath && !hasSummoner) {
            boolean ejected = ejectToInventoryOrDrop(sp, focusSlot);
            if (!ink.m_41619_()) ejected |= ejectToInventoryOrDrop(sp, inkSlot);
            if (ejected) menu.m_38946_();
            return;
        }

        // Determine if ink is usable under "real progress" gating
        boolean inkUsableByPath = false;
        boolean inkUsableBySummoner = false;
        SpellRarity inkRarity = null;

        // Ink that is not an InkItem skips this block and is not ejected in normal mode, but both
        // usability flags stay false.
        if (!ink.m_41619_() && ink.m_41720_() instanceof InkItem inkItem) {
            inkRarity = inkItem.getRarity();

            if (ownsFocusPath) {
                int r = cap.getRank(focusPath);
                inkUsableByPath = !inkTooRareForRank(inkRarity, r);
            }
            if (hasSummoner) {
                int r = cap.getRank(PathType.SUMMONER);
                inkUsableBySummoner = !inkTooRareForRank(inkRarity, r);
            }

            // If ink is not usable by either allowed rank, remove it (no progress allowed)
            if (!inkUsableByPath && !inkUsableBySummoner) {
                // The return here comes before selection gating, so a selection is not cleared on
                // the same tick that the ink is ejected.
                changed |= ejectToInventoryOrDrop(sp, inkSlot);
                if (changed) menu.m_38946_();
                return;
            }
        }

        // Selected spell gating
        AbstractSpell selected = getSelectedSpell(menu);
        // SpellRegistry.none() counts as no selection. With an empty ink slot both flags are
        // false, so any real selection is cleared.
        if (selected != null && selected != SpellRegistry.none()) {
            boolean isSummonerSpell = SummonerSpellRules.isSummoningSpell(selected);

            if (!isSummonerSpell) {
                // Non-summoner spell requires ink usable by the focus path (no summoner override).
                if (!inkUsableByPath) {
                    ScrollForgeAccess.clearSelection(menu);
                    if (!ink.m_41619_()) changed |= ejectToInventoryOrDrop(sp, inkSlot);
                }
            } else {
                // Summoner spell allowed if the ink is usable by the summoner rank OR the focus path rank
                if (!inkUsableByPath && !inkUsableBySummoner) {
                    ScrollForgeAccess.clearSelection(menu);
                    if (!ink.m_41619_()) changed |= ejectToInventoryOrDrop(sp, inkSlot);
                }
            }
        }

        if (changed) menu.m_38946_();
    }

    /**
     * Maps each rarity to the highest rank that may still use it, and reports ink as too rare once
     * the rank exceeds that. For example, rank 2 with RARE gives requiredUpTo 2, and 2 > 2 is
     * false, so it is usable; with EPIC, requiredUpTo is 1 and 2 > 1 is true. Rank 0 accepts every
     * rarity, and a rank above 4 rejects even COMMON.
     */
    private static boolean inkTooRareForRank(SpellRarity inkRarity, int currentRank) {
        int requiredUpTo = switch (inkRarity) {
            case LEGENDARY -> 0;
            case EPIC -> 1;
            case RARE -> 2;
            case UNCOMMON -> 3;
            case COMMON -> 4;
        };
        return currentRank > requiredUpTo;
    }

    /**
     * Returns false for a null slot or one whose stack is m_41619_. Otherwise a m_41777_ of the
     * stack is taken before the slot is set to ItemStack.f_41583_. The copy is offered to the
     * inventory's m_36054_, and m_36176_ is used when that returns false. The result is true
     * whenever a stack was removed, which callers OR into their change flag.
     */
    private static boolean ejectToInventoryOrDrop(Player player, Slot slot) {
        if (slot == null) return false;
        ItemStack s = slot.m_7993_();
        if (s.m_41619_()) return false;

        ItemStack toReturn = s.m_41777_();
        slot.m_5852_(ItemStack.f_41583_);
        slot.m_6654_();

        var inv = player.m_150109_();
        if (!inv.m_36054_(toReturn)) {
            player.m_36176_(toReturn, false);
        }
        return true;
    }

    @Nullable
    private static AbstractSpell firstSpell(ItemStack scroll) {
        try {
            var sc = ISpellContainer.get(scroll);
            var spells = sc.getAllSpells();
            if (spells == null || spells.length <= 0) return null;
            return spells[0].getSpell();
        } catch (Throwable ignored) {
            return null;
        }
    }
}
