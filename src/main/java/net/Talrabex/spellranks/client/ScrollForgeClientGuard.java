/*
 * Each client tick while the scroll forge screen is open, this guard compares the player's spell
 * ranks with the forge's focus and ink, and resets the screen's selected spell when they fall
 * short. The screen's private spell list and selection fields are reached by reflection; the
 * handles are looked up once and cached in static fields. A tick first checks ClientForgeFlags
 * against the menu's f_38840_ value. It then either empties the list, clears the selection, or
 * checks ranks. The rank check uses the capability's paths, the focus school's path and
 * SummonerSpellRules.
 */
package net.Talrabex.spellranks.client;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.gui.scroll_forge.ScrollForgeMenu;
import io.redspace.ironsspellbooks.gui.scroll_forge.ScrollForgeScreen;
import io.redspace.ironsspellbooks.item.InkItem;
import io.redspace.ironsspellbooks.util.ModTags;

import java.lang.reflect.Field;
import java.util.List;

import net.Talrabex.spellranks.common.capability.ISpellrankCapability;
import net.Talrabex.spellranks.common.capability.SpellrankProvider;
import net.Talrabex.spellranks.common.model.PathType;
import net.Talrabex.spellranks.common.rules.SummonerSpellRules;
import net.Talrabex.spellranks.common.util.PathMappings;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Anti-leak et anti-hack (client): filtre liste + reset selected si pas droit. */
@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ScrollForgeClientGuard {
    private ScrollForgeClientGuard(){}

    /**
     * Reflective handles to ScrollForgeScreen's availableSpells and selectedSpell, filled by
     * init() and shared across all ticks.
     */
    private static Field F_AVAILABLE, F_SELECTED;
    /**
     * Set only after both fields resolve, so a failed lookup is retried on every later tick.
     */
    private static boolean INIT = false;

    /**
     * Returns true once both handles are usable; any lookup failure returns false and leaves the
     * guard inactive for that tick.
     */
    private static boolean init(){
        if (INIT) return true;
        try {
            F_AVAILABLE = ScrollForgeScreen.class.getDeclaredField("availableSpells");
            F_AVAILABLE.setAccessible(true);
            F_SELECTED = ScrollForgeScreen.class.getDeclaredField("selectedSpell");
            F_SELECTED.setAccessible(true);
            INIT = true; return true;
        } catch (Exception ignored) { return false; }
    }

    /**
     * Maps ink rarity to the highest rank number that may use it; lower numbers are better ranks.
     * For example EPIC gives 1, so ranks 0 and 1 pass and rank 2 fails.
     */
    private static int reqRankForInk(SpellRarity r){
        return switch (r){
            case LEGENDARY -> 0; case EPIC -> 1; case RARE -> 2; case UNCOMMON -> 3; case COMMON -> 4;
        };
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        // Only the START phase is handled, so the check runs once per tick rather than twice.
        if (e.phase != TickEvent.Phase.START) return;
        var mc = Minecraft.m_91087_();
        Screen scr = mc.f_91080_;
        if (!(scr instanceof ScrollForgeScreen s)) return;
        if (!init()) return;

        ScrollForgeMenu menu = s.m_6262_();
        // Screens whose menu does not match the current flags are left untouched.
        if (!ClientForgeFlags.matches(menu.f_38840_)) return;

        try {
            // When the list is not allowed, every offered spell is removed and the selection is
            // reset on each tick while that holds.
            if (!ClientForgeFlags.allowList()) {
                List<?> list = (List<?>) F_AVAILABLE.get(s);
                if (!list.isEmpty()) list.clear();
                F_SELECTED.set(s, SpellRegistry.none());
                return;
            }
            // Without read permission the list stays visible but nothing can stay selected.
            if (!ClientForgeFlags.canRead()) {
                F_SELECTED.set(s, SpellRegistry.none());
                return;
            }

            // With no player or capability yet, the selection is left as it is rather than reset.
            if (mc.f_91074_ == null) return;
            ISpellrankCapability cap = mc.f_91074_.getCapability(SpellrankProvider.SPELLRANK_CAP).orElse(null);
            if (cap == null) return;

            boolean hasSummoner = cap.hasPath(PathType.SUMMONER);

            // Focus (voie élémentaire)
            ItemStack focus = (menu.getFocusSlot()!=null) ? menu.getFocusSlot().m_7993_() : ItemStack.f_41583_;
            // ownsFocusPath is true only when the focus item carries the school focus tag, its
            // school maps to a path, and the player holds that path.
            boolean ownsFocusPath = false;
            PathType focusPath = null;
            if (!focus.m_41619_() && focus.m_204117_(ModTags.SCHOOL_FOCUS)) {
                SchoolType st = SchoolRegistry.getSchoolFromFocus(focus);
                focusPath = (st!=null)? PathMappings.fromSchool(st) : null;
                ownsFocusPath = (focusPath!=null) && cap.hasPath(focusPath);
            }

            // Ink: rang requis selon la rareté (plus petit = meilleur)
            ItemStack ink = (menu.getInkSlot()!=null) ? menu.getInkSlot().m_7993_() : ItemStack.f_41583_;
            // With no ink, or a non-ink item, the current selection is kept unchanged.
            if (ink.m_41619_() || !(ink.m_41720_() instanceof InkItem inkItem)) return;
            var rarity = inkItem.getRarity();
            int requiredRank = reqRankForInk(rarity);
            // Rang suffisant via l'élément du focus et/ou via summoner
            boolean inkByPath = false, inkBySummoner = false;
            // The rank check is true when the path's rank is at or below the ink's limit. For
            // example, rank 2 with RARE ink (limit 2) passes, and with EPIC ink (limit 1) fails.
            if (ownsFocusPath) inkByPath = cap.getRank(focusPath) <= requiredRank;
            if (hasSummoner) inkBySummoner = cap.getRank(PathType.SUMMONER) <= requiredRank;

            Object selObj = F_SELECTED.get(s);
            // Anything that is not a real spell, including the none placeholder, needs no reset.
            if (!(selObj instanceof AbstractSpell sel)) return;
            if (sel == SpellRegistry.none()) return;

            boolean isSummoning = SummonerSpellRules.isSummoningSpell(sel);

            // Non-summoning spells need the focus path's rank. Summoning spells also accept a
            // sufficient SUMMONER rank.
            if (!isSummoning) {
                // Spells non-summon: exige au moins l'élément correspondant
                if (!inkByPath) {
                    F_SELECTED.set(s, SpellRegistry.none());
                }
            } else {
                // Summon spells: autoriser si élément OU summoner suffisant
                if (!(inkByPath || inkBySummoner)) {
                    F_SELECTED.set(s, SpellRegistry.none());
                }
            }
        } catch (Exception ignored) {}
    }
}
