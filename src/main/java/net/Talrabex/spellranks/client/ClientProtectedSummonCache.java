/*
 * Keeps a static set of entity ids, stored as a fastutil int-to-boolean map, that
 * ClientNightwardenSummonLineSuppressor consults each client tick. setProtected(true) stores an id
 * and setProtected(false) removes it, so only true entries are ever held. pruneMissingEntities
 * drops ids that the client level no longer resolves to an entity, or whose entity fails m_6084_.
 */
package net.Talrabex.spellranks.client;

import it.unimi.dsi.fastutil.ints.Int2BooleanOpenHashMap;

import net.minecraft.client.Minecraft;

/**
 * Client cache for summons whose nearby line particles should be filtered.
 */
public final class ClientProtectedSummonCache {
    private ClientProtectedSummonCache() {}

    private static final it.unimi.dsi.fastutil.ints.Int2BooleanOpenHashMap PROTECTED = new it.unimi.dsi.fastutil.ints.Int2BooleanOpenHashMap();
    static {
        // Absent ids read as false, so isProtected needs no containsKey check.
        PROTECTED.defaultReturnValue(false);
    }

    public static void setProtected(int entityId, boolean protectedFlag) {
        if (protectedFlag) {
            PROTECTED.put(entityId, true);
        } else {
            PROTECTED.remove(entityId);
        }
    }

    public static boolean isProtected(int entityId) {
        return PROTECTED.get(entityId);
    }

    public static boolean isEmpty() {
        return PROTECTED.isEmpty();
    }

    /**
     * Best-effort cleanup to prevent stale IDs accumulating when an entity is removed client-side.
     */
    public static void pruneMissingEntities() {
        var mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        if (PROTECTED.isEmpty()) return;

        // Removing through the key-set iterator removes the mapping from the map itself, so
        // pruning during the walk raises no concurrent-modification error.
        var it = PROTECTED.keySet().iterator();
        while (it.hasNext()) {
            int id = it.nextInt();
            var e = mc.f_91073_.m_6815_(id);
            if (e == null || !e.m_6084_()) {
                it.remove();
            }
        }
    }
}
