/*
 * Adds an arcane anvil operation that swaps the order of the two spells on an echo item. On each
 * server player tick it finds the open ArcaneAnvilMenu's two input slots and its ResultContainer
 * slot. When the left input is one of twelve echo items, the right input is the traveloptics
 * resonant_scrap item, and the echo holds exactly two spells, it writes a copy of the echo with
 * the spells exchanged into the result slot. Every failed check calls clearIfOurOutput, which
 * empties the result only while an echo and the scrap are still in place and the result is itself
 * an echo.
 */
package net.Talrabex.spellranks.common.events;

import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainerMutable;
import io.redspace.ironsspellbooks.api.spells.SpellSlot;
import io.redspace.ironsspellbooks.gui.arcane_anvil.ArcaneAnvilMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.Talrabex.spellranks.item.ModItems;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "spellranks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EchoOrderSwapAnvilRecipes {

    /**
     * The scrap item is looked up in the Forge item registry on first use and then kept. A null
     * lookup is not cached, so the lookup repeats on each later call until it returns an item.
     */
    private static class ResonantScrap {
        private static Item cached;

        static Item get() {
            if (cached != null) return cached;
            cached = ForgeRegistries.ITEMS.getValue(new ResourceLocation("traveloptics", "resonant_scrap"));
            return cached;
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        // Acting only in the END phase runs the check once per tick instead of twice.
        if (e.phase != TickEvent.Phase.END) return;
        // Only server players are handled.
        if (!(e.player instanceof ServerPlayer sp)) return;

        var menu = sp.f_36096_;
        if (!(menu instanceof ArcaneAnvilMenu)) return;

        List<Slot> inputs = new ArrayList<>(2);
        Slot resultSlot = null;

        // The slot backed by a ResultContainer becomes the result slot; if there are several, the
        // last one wins. The first two other slots, in menu order, become the left and right
        // inputs.
        for (Slot s : menu.f_38839_) {
            if (s.f_40218_ instanceof ResultContainer) {
                resultSlot = s;
            } else if (inputs.size() < 2) {
                inputs.add(s);
            }
        }
        // Menus without two input slots and a result slot are left untouched.
        if (inputs.size() < 2 || resultSlot == null) return;

        ItemStack left = inputs.get(0).m_7993_();
        ItemStack right = inputs.get(1).m_7993_();
        if (left.m_41619_() || right.m_41619_()) {
            clearIfOurOutput((ArcaneAnvilMenu) menu, resultSlot);
            return;
        }

        Item leftItem = left.m_41720_();
        Item rightItem = right.m_41720_();

        // The left input must be one of the three base echoes or the nine corrupted variants. The
        // same twelve-item list is repeated in clearIfOurOutput.
        boolean isDomainEcho =
                Objects.equals(leftItem, ModItems.PRAXIS_ECHO.get()) ||
                        Objects.equals(leftItem, ModItems.VITALIS_ECHO.get()) ||
                        Objects.equals(leftItem, ModItems.MAELSTROM_ECHO.get())||
                        Objects.equals(leftItem, ModItems.CORRUPTED_PRAXIS_NO_EVO_ECHO.get())||
                        Objects.equals(leftItem, ModItems.CORRUPTED_PRAXIS_NO_END_ECHO.get())||
                        Objects.equals(leftItem, ModItems.CORRUPTED_PRAXIS_NO_HOL_ECHO.get())||
                        Objects.equals(leftItem, ModItems.CORRUPTED_VITALIS_NO_NAT_ECHO.get())||
                        Objects.equals(leftItem, ModItems.CORRUPTED_VITALIS_NO_FIR_ECHO.get())||
                        Objects.equals(leftItem, ModItems.CORRUPTED_VITALIS_NO_BLO_ECHO.get())||
                        Objects.equals(leftItem, ModItems.CORRUPTED_MAELSTROM_NO_ICE_ECHO.get())||
                        Objects.equals(leftItem, ModItems.CORRUPTED_MAELSTROM_NO_LIG_ECHO.get())||
                        Objects.equals(leftItem, ModItems.CORRUPTED_MAELSTROM_NO_AQU_ECHO.get());

        if (!isDomainEcho) {
            clearIfOurOutput((ArcaneAnvilMenu) menu, resultSlot);
            return;
        }

        Item scrap = ResonantScrap.get();
        // The right input must be the scrap item. If the registry lookup returned null, no
        // non-null item matches and the recipe never applies.
        if (!Objects.equals(rightItem, scrap)) {
            clearIfOurOutput((ArcaneAnvilMenu) menu, resultSlot);
            return;
        }

        ISpellContainer original;
        SpellSlot[] slots;
        // Any Throwable while reading the spell container counts as "no recipe" and does not
        // escape the tick handler.
        try {
            original = ISpellContainer.get(left);
            slots = original.getAllSpells();
        } catch (Throwable t) {
            clearIfOurOutput((ArcaneAnvilMenu) menu, resultSlot);
            return;
        }
        // Exactly two filled spell slots are required. An echo with one spell, three spells or a
        // null entry gives no output.
        if (slots == null || slots.length != 2 || slots[0] == null || slots[1] == null) {
            clearIfOurOutput((ArcaneAnvilMenu) menu, resultSlot);
            return;
        }

        // The swap is written into a copy, so this handler never changes the stack in the left
        // input.
        ItemStack out = left.m_41777_();
        try {
            // The new container keeps the original's size and its spell-wheel, must-equip and
            // improved flags, so only the spell order differs.
            ISpellContainerMutable swapped = ISpellContainer.create(slots.length, original.isSpellWheel(), original.mustEquip()).mutableCopy();
            swapped.setImproved(original.isImproved());
            // The spells are placed crossed. With A at level 3 in slot 0 and B at level 1 in slot
            // 1, the result holds B level 1 at index 0 and A level 3 at index 1, and each spell
            // keeps its own lock state.
            swapped.addSpellAtIndex(slots[1].getSpell(), slots[1].getLevel(), 0, slots[1].isLocked());
            swapped.addSpellAtIndex(slots[0].getSpell(), slots[0].getLevel(), 1, slots[0].isLocked());
            ISpellContainer.set(out, swapped.toImmutable());
        } catch (Throwable t) {
            clearIfOurOutput((ArcaneAnvilMenu) menu, resultSlot);
            return;
        }

        // The result is rebuilt and written on every tick while the inputs match, so it follows
        // any change to the inputs.
        resultSlot.m_5852_(out);
    }

    /**
     * Empties the result slot only when three things hold: menu slots 0 and 1 hold an echo and the
     * scrap, and the current result is an echo item. Otherwise any other result stays. From
     * onPlayerTick, this clears only when an echo and the scrap are present but the spell
     * container was unreadable, lacked exactly two spells, or failed to copy.
     */
    private static void clearIfOurOutput(ArcaneAnvilMenu menu, Slot resultSlot) {
        ItemStack current = resultSlot.m_7993_();
        if (current.m_41619_()) return;

        // Inputs are read from menu slots 0 and 1 directly, not from the slots found by the scan
        // in onPlayerTick.
        ItemStack leftIn = menu.m_38853_(0).m_7993_();
        ItemStack rightIn = menu.m_38853_(1).m_7993_();

        boolean leftIsOurEcho = !leftIn.m_41619_() && (
                Objects.equals(leftIn.m_41720_(), ModItems.PRAXIS_ECHO.get()) ||
                        Objects.equals(leftIn.m_41720_(), ModItems.VITALIS_ECHO.get()) ||
                        Objects.equals(leftIn.m_41720_(), ModItems.MAELSTROM_ECHO.get())||
                        Objects.equals(leftIn.m_41720_(), ModItems.CORRUPTED_PRAXIS_NO_EVO_ECHO.get())||
                        Objects.equals(leftIn.m_41720_(), ModItems.CORRUPTED_PRAXIS_NO_END_ECHO.get())||
                        Objects.equals(leftIn.m_41720_(), ModItems.CORRUPTED_PRAXIS_NO_HOL_ECHO.get())||
                        Objects.equals(leftIn.m_41720_(), ModItems.CORRUPTED_VITALIS_NO_NAT_ECHO.get())||
                        Objects.equals(leftIn.m_41720_(), ModItems.CORRUPTED_VITALIS_NO_FIR_ECHO.get())||
                        Objects.equals(leftIn.m_41720_(), ModItems.CORRUPTED_VITALIS_NO_BLO_ECHO.get())||
                        Objects.equals(leftIn.m_41720_(), ModItems.CORRUPTED_MAELSTROM_NO_ICE_ECHO.get())||
                        Objects.equals(leftIn.m_41720_(), ModItems.CORRUPTED_MAELSTROM_NO_LIG_ECHO.get())||
                        Objects.equals(leftIn.m_41720_(), ModItems.CORRUPTED_MAELSTROM_NO_AQU_ECHO.get())
        );
        Item scrap = ResonantScrap.get();
        boolean rightIsResonantScrap = !rightIn.m_41619_() && Objects.equals(rightIn.m_41720_(), scrap);

        if (!leftIsOurEcho || !rightIsResonantScrap) {
            return;
        }
        Item resultItem = current.m_41720_();
        // Clearing is limited to echo-item results, so a non-echo result next to these inputs is
        // kept.
        if (Objects.equals(resultItem, ModItems.PRAXIS_ECHO.get()) ||
                Objects.equals(resultItem, ModItems.VITALIS_ECHO.get()) ||
                Objects.equals(resultItem, ModItems.MAELSTROM_ECHO.get())||
                Objects.equals(resultItem, ModItems.CORRUPTED_PRAXIS_NO_EVO_ECHO.get())||
                Objects.equals(resultItem, ModItems.CORRUPTED_PRAXIS_NO_END_ECHO.get())||
                Objects.equals(resultItem, ModItems.CORRUPTED_PRAXIS_NO_HOL_ECHO.get())||
                Objects.equals(resultItem, ModItems.CORRUPTED_VITALIS_NO_NAT_ECHO.get())||
                Objects.equals(resultItem, ModItems.CORRUPTED_VITALIS_NO_FIR_ECHO.get())||
                Objects.equals(resultItem, ModItems.CORRUPTED_VITALIS_NO_BLO_ECHO.get())||
                Objects.equals(resultItem, ModItems.CORRUPTED_MAELSTROM_NO_ICE_ECHO.get())||
                Objects.equals(resultItem, ModItems.CORRUPTED_MAELSTROM_NO_LIG_ECHO.get())||
                Objects.equals(resultItem, ModItems.CORRUPTED_MAELSTROM_NO_AQU_ECHO.get())) {
            resultSlot.m_5852_(ItemStack.f_41583_);
        }
    }
}
