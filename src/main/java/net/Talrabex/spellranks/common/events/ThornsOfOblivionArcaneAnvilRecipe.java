package net.Talrabex.spellranks.common.events;

import io.redspace.ironsspellbooks.gui.arcane_anvil.ArcaneAnvilMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Injects a virtual Arcane Anvil recipe:
 *   scourge_of_the_sands + tome_of_abyssal_flora  ->  thorns_of_oblivion
 * in the order:
 *   1) Scourge of the Sands
 *   2) Tome of Abyssal Flora
 *
 * No JSON, no datapack. Only touches the result slot while the Arcane Anvil menu is open.
 */
@Mod.EventBusSubscriber(modid = "spellranks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ThornsOfOblivionArcaneAnvilRecipe {

    // Lazily resolved from ForgeRegistries and cached
    private static Item SCOURGE_OF_THE_SANDS = null;
    private static Item TOME_OF_ABYSSAL_FLORA = null;
    private static Item THORNS_OF_OBLIVION    = null;

    // Resolve an item from Forge registries by modid:path; null when it isn't registered (getValue would give air)
    private static Item resolveItem(String modid, String path) {
        ResourceLocation id = new ResourceLocation(modid, path);
        return ForgeRegistries.ITEMS.containsKey(id) ? ForgeRegistries.ITEMS.getValue(id) : null;
    }

    private static void ensureCached() {
        // Only null fields are resolved again, so an item that is not registered is looked up
        // again on every tick.
        if (SCOURGE_OF_THE_SANDS == null) {
            SCOURGE_OF_THE_SANDS = resolveItem("traveloptics", "scourge_of_the_sands");
        }
        if (TOME_OF_ABYSSAL_FLORA == null) {
            TOME_OF_ABYSSAL_FLORA = resolveItem("traveloptics", "tome_of_abyssal_flora");
        }
        if (THORNS_OF_OBLIVION == null) {
            THORNS_OF_OBLIVION = resolveItem("traveloptics", "thorns_of_oblivion");
        }
    }

    /** Returns true if the item is the thorns result we inject. */
    private static boolean isOurResult(Item item) {
        return item != null && Objects.equals(item, THORNS_OF_OBLIVION);
    }

    @SubscribeEvent
    public static void onPlayerTick(net.minecraftforge.event.TickEvent.PlayerTickEvent event) {
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;

        AbstractContainerMenu menu = sp.f_36096_;
        if (!(menu instanceof ArcaneAnvilMenu)) return;

        ensureCached();

        // If any of the items couldn't be resolved, do nothing
        if (SCOURGE_OF_THE_SANDS == null || TOME_OF_ABYSSAL_FLORA == null || THORNS_OF_OBLIVION == null) {
            return;
        }

        // Gather result slot + the input slots (in order) by slot.container type
        List<Slot> inputs = new ArrayList<>(2);
        Slot resultSlot = null;

        for (Slot slot : menu.f_38839_) {
            // Player inventory slots are skipped, so the first two remaining slots, in menu order,
            // act as left and right.
            if (slot.f_40218_ instanceof Inventory) continue; // player inventory slots

            if (slot.f_40218_ instanceof ResultContainer) {
                resultSlot = slot;
            } else {
                inputs.add(slot);
            }
        }

        // The method returns without changes on a menu that lacks two inputs or a result slot.
        if (inputs.size() < 2 || resultSlot == null) return;

        Slot leftSlot  = inputs.get(0);
        Slot rightSlot = inputs.get(1);

        ItemStack left = leftSlot.m_7993_();
        ItemStack right = rightSlot.m_7993_();

        // If either input is empty, remove our result if present and bail.
        if (left.m_41619_() || right.m_41619_()) {
            // Only our own result is cleared, so results the anvil produced itself are left alone.
            if (isOurResult(resultSlot.m_7993_().m_41720_())) {
                resultSlot.m_5852_(ItemStack.f_41583_);
                // Broadcasting pushes the changed result slot to the client.
                menu.m_38946_();
            }
            return;
        }

        Item leftItem = left.m_41720_();
        Item rightItem = right.m_41720_();

        // Exact ordered pair: Scourge (slot 0) + Tome (slot 1)
        boolean match = Objects.equals(leftItem, SCOURGE_OF_THE_SANDS) && Objects.equals(rightItem, TOME_OF_ABYSSAL_FLORA);

        if (match) {
            // Always rebuild a fresh output
            resultSlot.m_5852_(new ItemStack(THORNS_OF_OBLIVION));
            menu.m_38946_();
            return;
        }

        // No match - clear ours if present (prevents ghosts)
        if (isOurResult(resultSlot.m_7993_().m_41720_())) {
            resultSlot.m_5852_(ItemStack.f_41583_);
            menu.m_38946_();
        }
    }
}
