// Stand-in for Forge's RegisterCapabilitiesEvent.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.eventbus.api.Event;
import java.util.*;
import java.util.function.*;

public class RegisterCapabilitiesEvent extends Event {
    private final Set<Class<?>> registered = new LinkedHashSet<>();

    /**
     * Stores only; Forge registers the capability.
     */
    public <T> void register(Class<T> type) {
        registered.add(type);
    }
}
