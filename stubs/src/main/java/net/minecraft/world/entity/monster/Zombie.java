// Stand-in for Minecraft's Zombie: a plain hostile mob whose loot table drops 0 to 2 rotten flesh.
package net.minecraft.world.entity.monster;

import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Zombie extends Mob {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    @Override
    protected List<ItemStack> rollLootTable(RandomSource random) {
        // No Looting bonus, unlike the vanilla loot table.
        int count = random.m_188503_(3);
        return count == 0 ? List.of() : List.of(new ItemStack(Items.f_42583_, count));
    }
}
