// Stand-in for Curios' SlotTypePreset: the built-in slot type names, each giving an IMC message builder.
package top.theillusivec4.curios.api;

public enum SlotTypePreset {
    /**
     * Only RING here; Curios has more presets, such as belt and charm.
     */
    RING("ring");

    private final String identifier;

    SlotTypePreset(String identifier) {
        this.identifier = identifier;
    }

    public SlotTypeMessage.Builder getMessageBuilder() {
        return new SlotTypeMessage.Builder(identifier);
    }
}
