// Stand-in for Forge's ModLoadingContext: where a mod registers its configs; reads config/<file> when it exists.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;
import java.util.*;
import java.util.function.*;

public class ModLoadingContext {
    /**
     * Shared by all mods; Forge's get() gives the context of the mod being loaded.
     */
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final List<ModConfig> configs = new ArrayList<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, fileName));
    }

    public List<ModConfig> getConfigs() {
        return configs;
    }

    /** Loads each registered config from the config folder; a missing file leaves the defaults. */
    public void loadConfigs() {
        for (ModConfig c : configs) c.getSpec().load(FMLPaths.CONFIGDIR.get().resolve(c.getFileName()));
    }
}
