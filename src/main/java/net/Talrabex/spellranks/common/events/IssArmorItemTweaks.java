/*
 * Gives three Iron's Spellbooks items a 10% spell power bonus for their slot. The infernal
 * sorcerer chestplate adds fire and the paladin chestplate adds holy, both in the chest slot; the
 * speed boots add evocation in the feet slot. On each item attribute event the stack's item is
 * matched against registry entries, and add attaches a MULTIPLY_BASE modifier whose UUID is
 * derived from the item, the slot and the attribute.
 */
package net.Talrabex.spellranks.common.events;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "spellranks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class IssArmorItemTweaks {

    private static final ResourceLocation INFERNAL_SORCERER_CHESTPLATE = new ResourceLocation("irons_spellbooks", "infernal_sorcerer_chestplate");
    private static final ResourceLocation PALADIN_CHESTPLATE = new ResourceLocation("irons_spellbooks", "paladin_chestplate");
    private static final ResourceLocation BOOTS_OF_SPEED = new ResourceLocation("irons_spellbooks", "speed_boots");

    /**
     * MULTIPLY_BASE adds AMOUNT times the attribute's base value, so a base of 1.0 gains 0.1.
     */
    private static final double AMOUNT = 0.10;
    private static final AttributeModifier.Operation OP = AttributeModifier.Operation.MULTIPLY_BASE;

    @SubscribeEvent
    public static void onItemAttributes(ItemAttributeModifierEvent event) {
        ItemStack stack = event.getItemStack();
        if (stack == null || stack.m_41619_()) return;

        EquipmentSlot slot = event.getSlotType();
        Item item = stack.m_41720_();

        // Chestplate bonuses apply only in the CHEST slot and the boots bonus only in FEET, so the
        // same item queried for another slot gets nothing.
        if (slot == EquipmentSlot.CHEST) {
            if (is(item, INFERNAL_SORCERER_CHESTPLATE)) {
                add(event, slot, INFERNAL_SORCERER_CHESTPLATE, AttributeRegistry.FIRE_SPELL_POWER.get(), "fire_spell_power");
            } else if (is(item, PALADIN_CHESTPLATE)) {
                add(event, slot, PALADIN_CHESTPLATE, AttributeRegistry.HOLY_SPELL_POWER.get(), "holy_spell_power");
            }
            return;
        }

        if (slot == EquipmentSlot.FEET) {
            if (is(item, BOOTS_OF_SPEED)) {
                add(event, slot, BOOTS_OF_SPEED, AttributeRegistry.EVOCATION_SPELL_POWER.get(), "evocation_spell_power");
            }
        }
    }

    /**
     * Resolves the id on every call. An id that resolves to null matches nothing.
     */
    private static boolean is(Item item, ResourceLocation id) {
        Item resolved = ForgeRegistries.ITEMS.getValue(id);
        return resolved != null && item == resolved;
    }

    private static void add(ItemAttributeModifierEvent event,
                            EquipmentSlot slot,
                            ResourceLocation itemId,
                            Attribute attribute,
                            String key) {
        if (attribute == null) return;

        UUID uuid = uuidFor(itemId, slot, attribute);
        AttributeModifier modifier = new AttributeModifier(uuid, "spellranks_iss_" + key, AMOUNT, OP);
        event.addModifier(attribute, modifier);
    }

    private static UUID uuidFor(ResourceLocation itemId, EquipmentSlot slot, Attribute attr) {
        String base = itemId + "|" + slot.m_20751_() + "|" + attr.m_22087_();
        // nameUUIDFromBytes builds a name-based UUID, so the same item, slot and attribute always
        // give the same UUID on every event. The spellranks prefix keeps these UUIDs apart from
        // name-based UUIDs built from the same text without it.
        return UUID.nameUUIDFromBytes(("spellranks:" + base).getBytes(StandardCharsets.UTF_8));
    }
}
