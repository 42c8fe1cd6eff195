// Stand-in for Minecraft's ItemEntity: a dropped stack with its age and lifespan.
package net.minecraft.world.entity.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemExpireEvent;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int age;
    public int lifespan = 6000;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
        this.width = 0.25F;
        this.height = 0.25F;
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        this.item = stack;
    }

    public ItemStack m_32055_() {
        return item;
    }

    public void m_32045_(ItemStack stack) {
        this.item = stack;
    }

    public void m_32010_(int ticks) {
        pickupDelay = ticks;
    }

    public void m_149678_() {
        age = -32768;
    }

    @Override
    public Component m_7755_() {
        return item.m_41786_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (age != -32768) age++;
        if (!level.f_46443_ && age >= lifespan) {
            // Extra life starts at 0 here, not the item's lifespan as in Forge, so a cancel that
            // sets none expires again next tick.
            ItemExpireEvent e = new ItemExpireEvent(this, 0);
            if (MinecraftForge.EVENT_BUS.post(e)) lifespan += e.getExtraLife();
            else m_146870_();
        }
    }
}
