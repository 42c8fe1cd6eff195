// Stand-in for Forge's ModList: the loaded mods, with each mod's version and the files it was loaded from.
package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.*;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModFile> mods = new LinkedHashMap<>();

    /** One loaded mod: stands for Forge's ModContainer, IModInfo, IModFileInfo and IModFile at once. */
    public record ModFile(String modId, String version, Path root) {
        public ModFile getModInfo() {
            return this;
        }

        public String getVersion() {
            return version;
        }

        public ModFile getFile() {
            return this;
        }

        public Path findResource(String... path) {
            return root.resolve(String.join("/", path));
        }
    }

    public static ModList get() {
        return INSTANCE;
    }

    public void add(String modId, String version, Path root) {
        // Re-adding an id replaces its entry but keeps its first place in iteration order.
        mods.put(modId, new ModFile(modId, version, root));
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<ModFile> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    public ModFile getModFileById(String modId) {
        return mods.get(modId);
    }

    public Set<String> ids() {
        return Collections.unmodifiableSet(mods.keySet());
    }
}
