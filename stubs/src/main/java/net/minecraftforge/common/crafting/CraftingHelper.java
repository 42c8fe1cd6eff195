// Stand-in for Forge's CraftingHelper: the condition serializers, and the test of a recipe's "conditions".
package net.minecraftforge.common.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.common.crafting.conditions.IConditionSerializer;
import java.util.*;
import java.util.function.*;

public class CraftingHelper {
    private static final Map<ResourceLocation, IConditionSerializer<?>> CONDITIONS = new HashMap<>();

    // Forge's own conditions.
    static {
        // Only forge:mod_loaded and forge:not are registered in this stub; Forge also registers
        // and, or, true, false, item_exists and tag_empty, which here fail as unknown condition
        // types.
        forge("mod_loaded", json -> context -> ModList.get().isLoaded(GsonHelper.m_13906_(json, "modid")));
        forge("not", json -> {
            ICondition inner = getCondition(json.getAsJsonObject("value"));
            return context -> !inner.test(context);
        });
    }

    private static void forge(String name, Function<JsonObject, Predicate<ICondition.IContext>> reader) {
        ResourceLocation id = new ResourceLocation("forge", name);
        register(new IConditionSerializer<ICondition>() {
            public void write(JsonObject json, ICondition value) {
                // Writing always throws in this stub, whereas Forge's condition serializers write
                // the condition back to JSON.
                throw new UnsupportedOperationException();
            }

            public ICondition read(JsonObject json) {
                Predicate<ICondition.IContext> test = reader.apply(json);
                return new ICondition() {
                    public ResourceLocation getID() {
                        return id;
                    }

                    public boolean test(IContext context) {
                        return test.test(context);
                    }
                };
            }

            public ResourceLocation getID() {
                return id;
            }
        });
    }

    public static <T extends ICondition> IConditionSerializer<T> register(IConditionSerializer<T> serializer) {
        if (CONDITIONS.putIfAbsent(serializer.getID(), serializer) != null) {
            throw new IllegalStateException("Duplicate recipe condition serializer: " + serializer.getID());
        }
        return serializer;
    }

    public static boolean isRegistered(ResourceLocation id) {
        return CONDITIONS.containsKey(id);
    }

    public static ICondition getCondition(JsonObject json) {
        ResourceLocation type = new ResourceLocation(GsonHelper.m_13906_(json, "type"));
        IConditionSerializer<?> serializer = CONDITIONS.get(type);
        if (serializer == null) throw new JsonSyntaxException("Unknown condition type: " + type);
        return serializer.read(json);
    }

    /** Whether all of a recipe's "conditions" pass (a recipe without them always loads). */
    public static boolean processConditions(JsonObject json, String memberName, ICondition.IContext context) {
        if (!json.has(memberName)) return true;
        for (JsonElement e : json.getAsJsonArray(memberName)) {
            if (!getCondition(e.getAsJsonObject()).test(context)) return false;
        }
        return true;
    }
}
