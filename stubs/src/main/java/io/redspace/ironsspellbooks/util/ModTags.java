// Stand-in for ISS's ModTags: the item tag of every school focus.
package io.redspace.ironsspellbooks.util;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public class ModTags {
    public static final TagKey<Item> SCHOOL_FOCUS = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("irons_spellbooks", "school_focus"));
    public static final TagKey<Item> CAN_BE_IMBUED = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("irons_spellbooks", "can_be_imbued"));
}
