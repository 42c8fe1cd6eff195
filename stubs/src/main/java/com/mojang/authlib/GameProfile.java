// Stand-in for Mojang authlib's GameProfile: a player's name and id.
package com.mojang.authlib;

import java.util.*;
import java.util.function.*;

/**
 * There is no equals or hashCode here, so two profiles compare by identity, unlike authlib, where
 * profiles with the same id and name are equal.
 */
public class GameProfile {
    private final UUID id;
    private final String name;

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
