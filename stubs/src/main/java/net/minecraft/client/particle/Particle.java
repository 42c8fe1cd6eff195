// Stand-in for Minecraft's Particle: a client-side particle with a position and a life.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.AABB;

public class Particle {
    protected double f_107212_, f_107213_, f_107214_;
    protected int f_107224_;
    protected int f_107225_ = 20;
    protected boolean f_107220_ = true;

    public Particle(ClientLevel level, double x, double y, double z) {
        this.f_107212_ = x;
        this.f_107213_ = y;
        this.f_107214_ = z;
    }

    public AABB m_107277_() {
        return new AABB(f_107212_ - 0.1, f_107213_, f_107214_ - 0.1, f_107212_ + 0.1, f_107213_ + 0.2, f_107214_ + 0.1);
    }

    public boolean m_107276_() {
        return f_107220_;
    }

    public void m_107274_() {
        f_107220_ = false;
    }

    /**
     * Only ages the particle here; Minecraft's particle tick also moves it by its velocity and
     * gravity.
     */
    public void m_5989_() {
        if (f_107224_++ >= f_107225_) m_107274_();
    }
}
