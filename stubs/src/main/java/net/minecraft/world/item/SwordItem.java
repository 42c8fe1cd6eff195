// Stand-in for Minecraft's SwordItem: a melee weapon item.
package net.minecraft.world.item;

public class SwordItem extends Item {
    /**
     * Minecraft's SwordItem also takes a tier, damage and speed.
     */
    public SwordItem(Item.Properties properties) {
        super(properties);
    }
}
