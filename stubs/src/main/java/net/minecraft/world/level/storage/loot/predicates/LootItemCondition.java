// Stand-in for Minecraft's LootItemCondition: a test on a loot context.
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.world.level.storage.loot.LootContext;
import java.util.*;
import java.util.function.*;

public interface LootItemCondition extends Predicate<LootContext> {
}
