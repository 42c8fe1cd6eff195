/*
 * Turns the JSON object of a "spellranks:config" condition into a SpellranksConfigCondition and
 * back, using only the property "key". INSTANCE is the shared serializer, and ID is the type name
 * the condition reports.
 */
package net.Talrabex.spellranks.common.crafting.conditions;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraftforge.common.crafting.conditions.IConditionSerializer;

public class SpellranksConfigConditionSerializer implements IConditionSerializer<SpellranksConfigCondition> {

    public static final SpellranksConfigConditionSerializer INSTANCE = new SpellranksConfigConditionSerializer();
    public static final ResourceLocation ID = new ResourceLocation("spellranks", "config");

    @Override
    public ResourceLocation getID() {
        return ID;
    }

    @Override
    public SpellranksConfigCondition read(JsonObject json) {
        String key = GsonHelper.m_13906_(json, "key");
        return new SpellranksConfigCondition(key);
    }

    @Override
    public void write(JsonObject json, SpellranksConfigCondition value) {
        // Writes the key under the same property name that read takes it from, so a written
        // condition reads back with an equal key.
        json.addProperty("key", value.getKey());
    }
}
