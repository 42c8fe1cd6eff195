/*
 * Names mage potion fluid stacks from their tag, trying several sources in order. A non-blank name
 * override string is returned directly. Otherwise a stored item id is parsed, and its path is
 * turned into a title: the text after the rank prefix when the rank pattern matches, or the whole
 * path when it does not. A stack with no tag, or no usable entry, falls back to the component for
 * the key fluid.spellranks.mage_potion. The private helpers do the pattern matching, title casing
 * and reflective rank lookup.
 */
package net.Talrabex.spellranks.fluids;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.Talrabex.spellranks.item.MagePotionItem;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidType;

public class MagePotionFluidType extends FluidType {

    public static final String TAG_MAGE_POTION_ITEM_ID = "spellranks:mage_potion_item";
    public static final String TAG_FLUID_NAME_OVERRIDE = "spellranks:fluid_name";

    /**
     * Group 1 captures the rank digits and group 2 the rest of the path; for example
     * "rank_3_mage_potion_fire_ward" gives "3" and "fire_ward".
     */
    private static final Pattern POTION_ID_PATTERN = Pattern.compile("^rank_(\\d+)_mage_potion_(.+)$");

    public MagePotionFluidType(Properties properties) {
        super(properties);
    }

    @Override
    public Component getDescription(FluidStack stack) {
        CompoundTag tag = stack.getTag();

        if (tag == null) {
            return Component.m_237115_("fluid.spellranks.mage_potion");
        }

        // 8 = string tag type
        if (tag.m_128425_(TAG_FLUID_NAME_OVERRIDE, 8)) {
            String override = tag.m_128461_(TAG_FLUID_NAME_OVERRIDE);

            // A blank override is ignored, so the code falls through to the item id entry instead
            // of showing an empty name.
            if (!override.isBlank()) {
                return Component.m_237113_(override);
            }
        }

        if (tag.m_128425_(TAG_MAGE_POTION_ITEM_ID, 8)) {
            String itemIdStr = tag.m_128461_(TAG_MAGE_POTION_ITEM_ID);
            ResourceLocation itemId = ResourceLocation.m_135820_(itemIdStr);

            // Only a non-null parsed id is examined; otherwise control reaches the fallback key at
            // the end.
            if (itemId != null) {
                Matcher m = POTION_ID_PATTERN.matcher(itemId.m_135815_());

                if (m.matches()) {
                    String suffix = m.group(2);

                    // Trace: "fire_ward" becomes "fire ward" and then "Fire Ward".
                    return Component.m_237113_(titleCase(suffix.replace('_', ' ')));
                } else {
                    return Component.m_237113_(titleCase(itemId.m_135815_().replace('_', ' ')));
                }
            }
        }

        return Component.m_237115_("fluid.spellranks.mage_potion");
    }

    /**
     * Looks up getMageRank by reflection on each call and invokes it on the given item; any
     * failure, including a non-Integer result, yields null instead of throwing.
     */
    private Integer tryGetMageRank(MagePotionItem itemAccess) {
        try {
            return (Integer) MagePotionItem.class.getMethod("getMageRank").invoke(itemAccess);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Applies the same rules as the item id branch of getDescription to a bare registry path.
     */
    private String prettyTitleFromRegistryPath(String path) {
        Matcher m = POTION_ID_PATTERN.matcher(path);

        if (m.matches()) {
            return titleCase((m.group(2)).replace('_', ' '));
        }

        return titleCase(path.replace('_', ' '));
    }

    /**
     * Splits on whitespace runs, upper-cases the first letter of each word, lower-cases the rest,
     * and joins the words with single spaces; for example "  mIxED   case " becomes "Mixed Case".
     */
    private String titleCase(String s) {
        String[] parts = s.trim().split("\\s+");
        StringBuilder out = new StringBuilder();

        for (String p : parts) {
            // A blank input trims to "", which splits into one empty element; skipping it makes
            // the method return an empty string.
            if (p.isEmpty()) continue;

            if (!out.isEmpty()) {
                out.append(' ');
            }

            // Locale.ROOT keeps the casing independent of the JVM default locale, such as Turkish
            // dotted and dotless i.
            out.append(p.substring(0,1).toUpperCase(Locale.ROOT));

            if (p.length() > 1) {
                out.append(p.substring(1).toLowerCase(Locale.ROOT));
            }
        }
        return out.toString();
    }
}
