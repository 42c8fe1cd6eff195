// Stand-in for Curios' curio inventory: one entity's curio slots; keeps the worn stacks' attribute modifiers applied.
package top.theillusivec4.curios.common;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import top.theillusivec4.curios.Curios;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.event.CurioAttributeModifierEvent;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public class CuriosInventory implements ICuriosItemHandler {
    /**
     * Holds each entity's slots only in memory, keyed weakly by the entity and made on first
     * lookup; Curios keeps them as an entity capability saved with the entity, so here worn stacks
     * are lost on unload.
     */
    private static final Map<LivingEntity, CuriosInventory> INVENTORIES = new WeakHashMap<>();

    private final LivingEntity entity;
    private final Map<String, Slot[]> slots = new LinkedHashMap<>();

    private static final class Slot {
        ItemStack stack = ItemStack.f_41583_;
        ItemStack applied = ItemStack.f_41583_;
        Multimap<Attribute, AttributeModifier> modifiers = LinkedHashMultimap.create();
    }

    private CuriosInventory(LivingEntity entity) {
        this.entity = entity;
        Curios.SLOT_TYPES.forEach((id, size) -> {
            Slot[] row = new Slot[size];
            Arrays.setAll(row, i -> new Slot());
            slots.put(id, row);
        });
    }

    public static CuriosInventory of(LivingEntity entity) {
        return INVENTORIES.computeIfAbsent(entity, CuriosInventory::new);
    }

    /**
     * Only re-applies the attribute modifiers of changed slots, and only for entities looked up
     * before; Curios' tick also runs each worn item's curio tick and sends changed slots to
     * clients.
     */
    public static void tick(LivingEntity entity) {
        CuriosInventory inv = INVENTORIES.get(entity);
        if (inv != null) inv.sync();
    }

    @Override
    public int getSlots(String identifier) {
        Slot[] row = slots.get(identifier);
        return row == null ? 0 : row.length;
    }

    @Override
    public ItemStack getStackInSlot(String identifier, int index) {
        return row(identifier)[index].stack;
    }

    /** As Curios, only an item in the slot type's item tag (data/curios/tags/items/<slot>.json) goes in; another is refused. */
    @Override
    public void setEquippedCurio(String identifier, int index, ItemStack stack) {
        Slot slot = row(identifier)[index];
        if (!stack.m_41619_() && !stack.m_204117_(TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("curios", identifier)))) return;
        slot.stack = stack;
        sync();
    }

    @Override
    public List<SlotResult> findCurios(String identifier) {
        List<SlotResult> out = new ArrayList<>();
        Slot[] row = slots.get(identifier);
        if (row == null) return out;
        for (int i = 0; i < row.length; i++) {
            if (!row[i].stack.m_41619_()) out.add(new SlotResult(new SlotContext(identifier, entity, i), row[i].stack));
        }
        return out;
    }

    private Slot[] row(String identifier) {
        Slot[] row = slots.get(identifier);
        if (row == null) throw new IllegalArgumentException("No curio slot type '" + identifier + "' on " + entity);
        return row;
    }

    /** Swaps the modifiers of every slot whose stack changed since they were applied. */
    private void sync() {
        for (Map.Entry<String, Slot[]> e : slots.entrySet()) {
            Slot[] row = e.getValue();
            for (int i = 0; i < row.length; i++) {
                Slot slot = row[i];
                if (ItemStack.m_41728_(slot.stack, slot.applied)) continue;
                slot.modifiers.forEach((attr, mod) -> {
                    AttributeInstance inst = entity.m_21051_(attr);
                    if (inst != null) inst.m_22130_(mod);
                });
                slot.modifiers = modifiersFor(slot.stack, new SlotContext(e.getKey(), entity, i));
                slot.modifiers.forEach((attr, mod) -> {
                    AttributeInstance inst = entity.m_21051_(attr);
                    if (inst != null && !inst.m_22109_(mod)) inst.m_22118_(mod);
                });
                slot.applied = slot.stack.m_41777_();
            }
        }
    }

    private static Multimap<Attribute, AttributeModifier> modifiersFor(ItemStack stack, SlotContext ctx) {
        if (stack.m_41619_()) return LinkedHashMultimap.create();
        UUID uuid = UUID.nameUUIDFromBytes((ctx.identifier() + ctx.index()).getBytes(StandardCharsets.UTF_8));
        CurioAttributeModifierEvent event = new CurioAttributeModifierEvent(stack, ctx, uuid,
                stack.m_41720_() instanceof ICurioItem curio ? curio.getAttributeModifiers(ctx, uuid, stack) : LinkedHashMultimap.create());
        MinecraftForge.EVENT_BUS.post(event);
        return event.getModifiers();
    }
}
