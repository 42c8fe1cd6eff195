// Stand-in for Minecraft's RepositorySource: hands packs to a repository.
package net.minecraft.server.packs.repository;

import java.util.*;
import java.util.function.*;

@FunctionalInterface
public interface RepositorySource {
    void m_7686_(Consumer<Pack> onLoad);
}
