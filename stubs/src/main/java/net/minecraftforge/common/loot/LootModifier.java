// Stand-in for Forge's LootModifier: a global loot modifier guarded by loot conditions.
package net.minecraftforge.common.loot;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import java.util.*;
import java.util.function.*;

/**
 * Encoding writes each condition as an empty string in this stub, unlike Forge, whose codec reads
 * and writes real loot conditions.
 */
public abstract class LootModifier implements IGlobalLootModifier {
    /** Conditions are read as a list; the stand-in knows no condition types, so the list must be empty. */
    public static final Codec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = Codec.STRING.comapFlatMap(
            s -> DataResult.<LootItemCondition>error(() -> "Unknown loot condition: " + s), (LootItemCondition c) -> "").listOf()
            .xmap(l -> l.toArray(new LootItemCondition[0]), List::of);

    protected final LootItemCondition[] conditions;

    protected LootModifier(LootItemCondition[] conditions) {
        this.conditions = conditions;
    }

    protected static <T extends LootModifier> Products.P1<RecordCodecBuilder.Mu<T>, LootItemCondition[]> codecStart(RecordCodecBuilder.Instance<T> instance) {
        return instance.group(LOOT_CONDITIONS_CODEC.fieldOf("conditions").forGetter(lm -> lm.conditions));
    }

    @Override
    public final ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        for (LootItemCondition c : conditions) if (!c.test(context)) return generatedLoot;
        return doApply(generatedLoot, context);
    }

    protected abstract ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);
}
