// Stand-in for Traveloptics' GlowingEnchantmentParticle: the glowing particles the Nightwarden draws in lines.
package com.gametechbc.traveloptics.particle.glowing_enchantment;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;

public class GlowingEnchantmentParticle extends Particle {
    public GlowingEnchantmentParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }
}
