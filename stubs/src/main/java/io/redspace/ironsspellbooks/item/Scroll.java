// Stand-in for ISS's Scroll: a one-spell scroll item (its spell kept as a spell container).
package io.redspace.ironsspellbooks.item;

import io.redspace.ironsspellbooks.api.item.IScroll;
import net.minecraft.world.item.Item;

public class Scroll extends Item implements IScroll {
    public Scroll() {
        super(new Item.Properties().m_41487_(1));
    }
}
