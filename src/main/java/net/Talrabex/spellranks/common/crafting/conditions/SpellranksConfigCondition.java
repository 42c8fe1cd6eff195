/*
 * Recipe-loading condition that maps a key string from recipe JSON to one of five common-config
 * booleans, reading the flag each time test runs; SpellranksConfigConditionSerializer builds it
 * from JSON, and getID ties the condition back to that serializer's ID.
 */
package net.Talrabex.spellranks.common.crafting.conditions;

import net.Talrabex.spellranks.Spellranks;
import net.Talrabex.spellranks.config.SpellranksConfig;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.conditions.ICondition;

/**
 * Condition that reads values from {@link SpellranksConfig}.
 * JSON example (inside conditions array):
 * { "type": "spellranks:config", "key": "enableCommonInkRecipe" }
 */
public class SpellranksConfigCondition implements ICondition {

    /**
     * Kept exactly as read from JSON. A null key makes test throw NullPointerException, because a
     * switch on a null string throws.
     */
    private final String key;

    public SpellranksConfigCondition(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public ResourceLocation getID() {
        return SpellranksConfigConditionSerializer.ID;
    }

    @Override
    public boolean test(IContext context) {
        // Matching is exact and case-sensitive. For example, "EnableCommonInkRecipe" falls to
        // default, logs a warning and yields false, so the recipe is treated as disabled.
        return switch (key) {
            case "enableArcaneToCinderSmelting" -> SpellranksConfig.COMMON.enableArcaneToCinderSmelting.get();
            case "enableCommonInkRecipe" -> SpellranksConfig.COMMON.enableCommonInkRecipe.get();
            case "enableCradleOfWillRecipe" -> SpellranksConfig.COMMON.enableCradleOfWillRecipe.get();
            case "enableCryingObsidianRecipe" -> SpellranksConfig.COMMON.enableCryingObsidianRecipe.get();
            case "overrideArcaneAnvilRecipe" -> SpellranksConfig.COMMON.overrideArcaneAnvilRecipe.get();
            default -> {
                Spellranks.LOGGER.warn("[spellranks] Unknown recipe config condition key: '{}'. Treating as false.", key);
                yield false;
            }
        };
    }
}
