// Stand-in for ISS's SpellConfigManager: the spell settings by spell id, filled from each registered spell's default config.
package io.redspace.ironsspellbooks.api.config;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import java.util.HashMap;
import java.util.Map;

public class SpellConfigManager {
    private static final SpellConfigManager INSTANCE = new SpellConfigManager();
    private final Map<String, DefaultConfig> config = new HashMap<>();

    public static SpellConfigManager getInstance() {
        if (INSTANCE.config.isEmpty())
            for (AbstractSpell s : SpellRegistry.REGISTRY.get().getValues())
                if (s != SpellRegistry.none()) INSTANCE.config.put(s.getSpellId(), s.getDefaultConfig());
        return INSTANCE;
    }
}
