// Stand-in for Minecraft's GameRules (only keepInventory).
package net.minecraft.world.level;

public class GameRules {
    public boolean keepInventory;
}
