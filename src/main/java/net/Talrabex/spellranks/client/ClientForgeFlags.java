/*
 * Holds one container id and two flags in static fields, set by update and cleared by reset;
 * callers check matches before relying on allowList and canRead.
 */
package net.Talrabex.spellranks.client;

/**
 * Client-side cache of forge flags for the current container.
 */
public final class ClientForgeFlags {
    private ClientForgeFlags() {}

    /**
     * -1 marks no container; reset restores it along with false flags, so matches(-1) returns true
     * after a reset.
     */
    private static int windowId = -1;
    private static boolean allowList = false;
    private static boolean canRead = false;

    public static void update(int containerId, boolean allow, boolean read) {
        windowId = containerId;
        allowList = allow;
        canRead = read;
    }

    public static void reset() {
        windowId = -1;
        allowList = false;
        canRead = false;
    }

    public static boolean matches(int containerId) {
        return windowId == containerId;
    }

    public static boolean allowList() { return allowList; }
    public static boolean canRead() { return canRead; }
}
