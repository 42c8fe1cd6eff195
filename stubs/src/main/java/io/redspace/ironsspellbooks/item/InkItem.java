// Stand-in for ISS's InkItem: scroll forge ink of one spell rarity.
package io.redspace.ironsspellbooks.item;

import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import net.minecraft.world.item.Item;

public class InkItem extends Item {
    private final SpellRarity rarity;

    public InkItem(SpellRarity rarity) {
        super(new Item.Properties());
        this.rarity = rarity;
    }

    public SpellRarity getRarity() {
        return rarity;
    }
}
