/*
 * Holds the mod id string used by the deferred registers and the event subscriber annotations.
 */
package net.Talrabex.spellranks.internal;

public final class ModIds {
    public static final String MODID = "spellranks";

    private ModIds() {}
}
