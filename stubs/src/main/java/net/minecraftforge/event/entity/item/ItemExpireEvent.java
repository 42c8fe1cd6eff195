// Stand-in for Forge's ItemExpireEvent: an item entity reached its lifespan; canceled keeps it for extraLife more ticks.
package net.minecraftforge.event.entity.item;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class ItemExpireEvent extends EntityEvent {
    private final ItemEntity item;
    private int extraLife;

    public ItemExpireEvent(ItemEntity item, int extraLife) {
        super(item);
        this.item = item;
        this.extraLife = extraLife;
    }

    @Override
    public ItemEntity getEntity() {
        return item;
    }

    public int getExtraLife() {
        return extraLife;
    }

    public void setExtraLife(int extraLife) {
        this.extraLife = extraLife;
    }
}
