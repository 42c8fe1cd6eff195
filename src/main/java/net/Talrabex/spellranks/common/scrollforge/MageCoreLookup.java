/*
 * Finds the item for a given path and rank by scanning the whole item registry once, parsing each
 * item with MageCoreIndex.of and caching the first item found for each pair; after that, calls
 * only read the cache.
 */
package net.Talrabex.spellranks.common.scrollforge;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.Talrabex.spellranks.common.model.PathType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Utility to resolve the item stack for a given mage core by {@link PathType} and numeric rank (0..4).
 * Cached at first use and built by scanning item registry once.
 */
public final class MageCoreLookup {
    private record Key(PathType path, int rank) {}
    private static final Map<Key, Item> CACHE = new ConcurrentHashMap<>();
    /**
     * Volatile, so a thread that sees true also sees the filled cache; it is never reset after a
     * completed scan.
     */
    private static volatile boolean built = false;

    private MageCoreLookup() {}

    public static Optional<ItemStack> getCoreStack(PathType path, int rank) {
        if (path == null || rank < 0 || rank > 4) return Optional.empty();
        ensureBuilt();
        var item = CACHE.get(new Key(path, rank));
        // A new stack is made for each call, so callers may change it without touching the cached
        // item.
        return item == null ? Optional.empty() : Optional.of(new ItemStack(item));
    }

    private static void ensureBuilt() {
        if (built) return;
        synchronized (MageCoreLookup.class) {
            // Checked again inside the lock so threads that waited while another thread built the
            // cache do not scan a second time.
            if (built) return;
            for (Item item : ForgeRegistries.ITEMS) {
                ItemStack probe = new ItemStack(item);
                try {
                    var info = MageCoreIndex.of(probe);
                    if (info.isEmpty()) continue;
                    PathType path = info.get().path();
                    int rank = info.get().rank();
                    // putIfAbsent keeps the first item met when several items decode to the same
                    // path and rank.
                    CACHE.putIfAbsent(new Key(path, rank), item);
                } catch (Throwable ignored) { }
            }
            built = true;
        }
    }
}
