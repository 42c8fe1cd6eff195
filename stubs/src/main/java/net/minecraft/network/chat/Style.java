// Stand-in for Minecraft's Style: a component's colour and bold/italic flags.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, boolean bold, boolean italic) {
    public static final Style f_131099_ = new Style(null, false, false);

    public Style m_131157_(ChatFormatting f) {
        return switch (f) {
            case BOLD -> new Style(color, true, italic);
            case ITALIC -> new Style(color, bold, true);
            case RESET -> f_131099_;
            // Other non-colour formats leave the style unchanged, unlike Minecraft.
            default -> f.ordinal() <= ChatFormatting.WHITE.ordinal() ? new Style(f, bold, italic) : this;
        };
    }
}
