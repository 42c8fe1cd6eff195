// Stand-in for Minecraft's ChunkAccess: any chunk, loaded or in generation.
package net.minecraft.world.level.chunk;

public interface ChunkAccess {
}
