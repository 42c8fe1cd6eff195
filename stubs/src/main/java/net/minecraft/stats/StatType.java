// Stand-in for Minecraft's StatType: a family of statistics keyed by value.
package net.minecraft.stats;

import java.util.*;
import java.util.function.*;

public class StatType<T> {
    private final Map<T, Stat<T>> stats = new IdentityHashMap<>();

    public Stat<T> m_12902_(T value) {
        return stats.computeIfAbsent(value, v -> new Stat<>(this, v));
    }
}
