// Stand-in for Minecraft's PackResources: the files of one pack.
package net.minecraft.server.packs;

import java.nio.file.Path;

public interface PackResources {
    Path root();
}
