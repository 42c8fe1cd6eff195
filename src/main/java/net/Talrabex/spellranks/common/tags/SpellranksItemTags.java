/*
 * Holds the mage_cores item tag key; which items belong to it comes from datapack JSON, so the set
 * can change without code changes.
 */
package net.Talrabex.spellranks.common.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class SpellranksItemTags {
    private SpellranksItemTags() {}

    /** Datapack: data/spellranks/tags/items/mage_cores.json */
    public static final TagKey<Item> MAGE_CORES =
            TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("spellranks", "mage_cores"));
}
