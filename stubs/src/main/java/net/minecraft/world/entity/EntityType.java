// Stand-in for Minecraft's EntityType: a kind of entity, with its factory.
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /**
     * Only player, item and zombie types exist here; other game types, and any sizes or categories
     * for them, are absent.
     */
    public static final EntityType<Player> f_20532_ = register("player", null);
    public static final EntityType<ItemEntity> f_20461_ = register("item", ItemEntity::new);
    public static final EntityType<Zombie> f_20501_ = register("zombie", Zombie::new);

    private final EntityFactory<T> factory;

    public EntityType(EntityFactory<T> factory) {
        this.factory = factory;
    }

    private static <T extends Entity> EntityType<T> register(String id, EntityFactory<T> factory) {
        return BuiltInRegistries.f_256780_.register(new ResourceLocation(id), new EntityType<>(factory));
    }

    @Nullable
    public T m_20615_(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    @Override
    public String toString() {
        return "EntityType[" + BuiltInRegistries.f_256780_.m_7981_(this) + "]";
    }
}
