package net.Talrabex.spellranks.potions;

/**
 * Central place to grab potion colors for custom potion mechanics.
 */
@SuppressWarnings("unused")
public final class MagePotionColors {

    /**
     * Constants only; the private constructor blocks instantiation.
     */
    private MagePotionColors() {}

    /**
     * Values are 0xRRGGBB with no alpha byte.
     */
    public static final int COLOR_EVOCATION = 0x45FE89; // arcane/magic
    public static final int COLOR_ENDER = 0xCC41E2; // Ender
    public static final int COLOR_HOLY = 0xF5F4F4; // holy
    public static final int COLOR_NATURE = 0x588F0E; // nature / vitalism
    public static final int COLOR_FIRE = 0xAD3D3D; // fire
    public static final int COLOR_BLOOD = 0xF41010; // blood
    public static final int COLOR_ICE = 0x7DFEF9; // frost
    public static final int COLOR_LIGHTNING = 0x39A5FE; // lightning
    /**
     * Differs from COLOR_LIGHTNING only in the blue byte (E6 vs FE).
     */
    public static final int COLOR_AQUA = 0x39A5E6; // water

    public static final int COLOR_ELDRITCH = 0x10758A; // eldritch mystery
}
