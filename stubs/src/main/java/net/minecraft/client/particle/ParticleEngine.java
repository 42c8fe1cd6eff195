// Stand-in for Minecraft's ParticleEngine: the live client particles.
package net.minecraft.client.particle;

import java.util.*;
import java.util.function.*;

public class ParticleEngine {
    public final List<Particle> particles = new ArrayList<>();

    public void m_107388_() {
        for (Particle p : particles) p.m_5989_();
        particles.removeIf(p -> !p.m_107276_());
    }
}
