/*
 * Each server player tick with an ArcaneAnvilMenu open, this adds three anvil combinations. When
 * the right input is the Travel Optics eldritch echo and the left is the praxis, vitalis or
 * maelstrom echo, the result slot gets the matching slumbering corrupted echo. Slots are sorted by
 * their backing container: player Inventory slots are skipped, the ResultContainer slot is the
 * result, and the first two remaining slots are the left and right inputs. When the inputs do not
 * match, only a result from this class is cleared, so the anvil's other outputs are left in place.
 */
package net.Talrabex.spellranks.common.events;

import io.redspace.ironsspellbooks.gui.arcane_anvil.ArcaneAnvilMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.Talrabex.spellranks.item.ModItems;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "spellranks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SlumberingEchoAnvilRecipes {

    /**
     * Finds the Travel Optics item without a compile-time dependency. Only a found item is cached
     * in the volatile field, so a missing item is looked up again on every call.
     */
    private static final class EldritchResolver {
        private static volatile Item cached;

        static Item get() {
            Item i = cached;
            if (i != null) return i;

            try {
                // Any failure in this reflective chain, including a null field value, falls
                // through to the registry lookup below.
                Class<?> c = Class.forName("com.gametechbc.traveloptics.init.TravelopticsItems");

                // static field holding the Item (via RegistryObject<Item>.get())
                var f = c.getDeclaredField("ELDRITCH_ECHO");
                Object reg = f.get(null); // static

                // RegistryObject#get() exists at runtime (no compile-time dependency)
                try {
                    // A missing get method is caught here so the direct instanceof check on reg
                    // can still run.
                    var getM = reg.getClass().getMethod("get");
                    Object val = getM.invoke(reg);
                    if (val instanceof Item item) {
                        cached = item;
                        return item;
                    }
                } catch (NoSuchMethodException ignored) { }

                // If it's already an Item somehow, handle that too
                if (reg instanceof Item item) {
                    cached = item;
                    return item;
                }
            } catch (Throwable ignored) { }

            // Fallback: resolve by registry name
            var loc = new ResourceLocation("traveloptics", "eldritch_echo");
            // Reached when reflection threw or produced no Item; a found item is cached as with
            // the reflective paths.
            Item fromRegistry = ForgeRegistries.ITEMS.getValue(loc);
            if (fromRegistry != null) {
                cached = fromRegistry;
                return fromRegistry;
            }

            return null; // Travel Optics not loaded or item missing
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        if (!(e.player instanceof ServerPlayer sp)) return;
        if (!(sp.f_36096_ instanceof ArcaneAnvilMenu menu)) return;

        List<Slot> inputs = new ArrayList<>(2);
        Slot resultSlot = null;

        // Inputs are collected in the menu's slot order, so the first non-inventory, non-result
        // slot is treated as left.
        for (Slot s : menu.f_38839_) {
            if (s.f_40218_ instanceof Inventory) continue; // skip player inventory
            if (s.f_40218_ instanceof ResultContainer) {
                resultSlot = s;
                continue;
            }
            inputs.add(s);
        }

        // A menu without a result slot or two input slots is left untouched.
        if (resultSlot == null || inputs.size() < 2) return;

        ItemStack left = inputs.get(0).m_7993_();
        ItemStack right = inputs.get(1).m_7993_();

        Item eldritch = EldritchResolver.get();

        // Missing left input, missing right input and an unresolved eldritch item are handled
        // alike. In each case menu.m_38946_ is called only if this class's own result was removed.
        if (left.m_41619_() || right.m_41619_() || eldritch == null) {
            // Clear ONLY our output if inputs are missing / TO not installed
            if (isOurSlumbering(resultSlot.m_7993_().m_41720_())) {
                resultSlot.m_5852_(ItemStack.f_41583_);
                menu.m_38946_();
            }
            return;
        }

        Item leftItem = left.m_41720_();
        Item rightItem = right.m_41720_();

        Item output = null;

        // The eldritch item must be on the right; the same pair placed the other way round gives
        // no output.
        if (Objects.equals(rightItem, eldritch)) {
            if (Objects.equals(leftItem, ModItems.PRAXIS_ECHO.get())) {
                output = ModItems.SLUMBERING_CORRUPTED_PRAXIS_ECHO.get();
            } else if (Objects.equals(leftItem, ModItems.VITALIS_ECHO.get())) {
                output = ModItems.SLUMBERING_CORRUPTED_VITALIS_ECHO.get();
            } else if (Objects.equals(leftItem, ModItems.MAELSTROM_ECHO.get())) {
                output = ModItems.SLUMBERING_CORRUPTED_MAELSTROM_ECHO.get();
            }
        }

        if (output != null) {
            // A new single-item stack is written every tick while the recipe matches, replacing
            // whatever the result slot held.
            resultSlot.m_5852_(new ItemStack(output));
        } else {
            // Not a valid recipe: clear ONLY our previous output
            if (isOurSlumbering(resultSlot.m_7993_().m_41720_())) {
                resultSlot.m_5852_(ItemStack.f_41583_);
            }
        }

        // Unlike the early exit, this path calls it every tick whether or not the slot changed.
        menu.m_38946_(); // broadcast slot changes
    }

    /**
     * True only for the three slumbering corrupted echoes; a null item gives false.
     */
    private static boolean isOurSlumbering(Item item) {
        return item != null && (
                Objects.equals(item, ModItems.SLUMBERING_CORRUPTED_PRAXIS_ECHO.get())
                        || Objects.equals(item, ModItems.SLUMBERING_CORRUPTED_VITALIS_ECHO.get())
                        || Objects.equals(item, ModItems.SLUMBERING_CORRUPTED_MAELSTROM_ECHO.get())
        );
    }
}
