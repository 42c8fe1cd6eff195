// Stand-in for ISS's SchoolType: a school of magic with its id and focus item tag.
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public class SchoolType {
    private final ResourceLocation id;
    private final TagKey<Item> focus;

    public SchoolType(ResourceLocation id, TagKey<Item> focus) {
        this.id = id;
        this.focus = focus;
    }

    public ResourceLocation getId() {
        return id;
    }

    public TagKey<Item> getFocus() {
        return focus;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
