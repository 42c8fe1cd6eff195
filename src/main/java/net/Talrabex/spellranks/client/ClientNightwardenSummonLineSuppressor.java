/*
 * At each client tick end, removes particles of the class named by GLOWING_ENCHANT_PARTICLE_CLASS
 * that lie along lines between NIGHTWARDEN_CLASS entities and nearby protected summons. It first
 * prunes ClientProtectedSummonCache, then gathers living IMagicSummon entities that the cache
 * marks protected and living entities of the warden class, all within 96 blocks of the player's
 * box. Each warden–summon pair closer than MAX_PAIR_DISTANCE becomes a Segment between their
 * mid-heights. The ParticleEngine's Map and Collection fields, found once by reflection, are
 * walked, and any matching particle whose box center is within LINE_DISTANCE_THRESHOLD of a
 * segment is removed in place.
 */
package net.Talrabex.spellranks.client;

import io.redspace.ironsspellbooks.entity.mobs.IMagicSummon;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "spellranks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientNightwardenSummonLineSuppressor {
    private ClientNightwardenSummonLineSuppressor() {}

    /**
     * Matched by class-name string, so this code holds no compile-time reference to these classes.
     */
    private static final String NIGHTWARDEN_CLASS =
            "com.gametechbc.traveloptics.entity.mobs.nightwarden_boss.NightwardenBossEntity";

    private static final String GLOWING_ENCHANT_PARTICLE_CLASS =
            "com.gametechbc.traveloptics.particle.glowing_enchantment.GlowingEnchantmentParticle";

    /**
     * Pairs farther apart than this are skipped; the check compares m_20280_ against its square,
     * 196.
     */
    private static final double MAX_PAIR_DISTANCE = 14.0;
    private static final double LINE_DISTANCE_THRESHOLD = 0.75;
    /**
     * Squared so it can be compared directly with distanceSqPointToSegment without a square root:
     * 0.75 becomes 0.5625.
     */
    private static final double LINE_DISTANCE_THRESHOLD_SQ = LINE_DISTANCE_THRESHOLD * LINE_DISTANCE_THRESHOLD;

    /**
     * Becomes true once ensureReflection has scanned the engine's fields; after that the scan is
     * never repeated and the field lists stay as built.
     */
    private static volatile boolean REFLECTION_READY = false;
    private static final List<Field> MAP_FIELDS = new ArrayList<>();
    private static final List<Field> COLLECTION_FIELDS = new ArrayList<>();
    /**
     * Per-particle-class getter cache, a plain HashMap reached only from the onClientTick call
     * chain.
     */
    private static final Map<Class<?>, Method> AABB_GETTER_CACHE = new HashMap<>();

    /**
     * bounds is the a–b box grown by LINE_DISTANCE_THRESHOLD on every side, so any point within
     * that distance of the segment lies inside it, letting isNearAnySegment reject far points
     * before doing the exact distance math.
     */
    private static final class Segment {
        final Vec3 a;
        final Vec3 b;
        final AABB bounds;

        Segment(Vec3 a, Vec3 b) {
            this.a = a;
            this.b = b;
            this.bounds = new AABB(a, b).m_82400_(LINE_DISTANCE_THRESHOLD);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        // Checked before pruning to skip the cache walk when nothing is protected, and checked
        // again afterwards because pruning may empty the cache.
        if (ClientProtectedSummonCache.isEmpty()) return;
        ClientProtectedSummonCache.pruneMissingEntities();
        if (ClientProtectedSummonCache.isEmpty()) return;

        ParticleEngine engine = mc.f_91061_;
        if (engine == null) return;

        // A 96-block expansion of the player's box bounds both entity searches.
        AABB scanBox = mc.f_91074_.m_20191_().m_82400_(96.0D);

        List<LivingEntity> protectedSummons = new ArrayList<>();
        for (LivingEntity e : mc.f_91073_.m_6443_(LivingEntity.class, scanBox, le -> le != null && le.m_6084_())) {
            if (!(e instanceof IMagicSummon)) continue;
            if (!ClientProtectedSummonCache.isProtected(e.m_19879_())) continue;
            protectedSummons.add(e);
        }
        if (protectedSummons.isEmpty()) return;

        // Identified by exact runtime class name, so subclasses are not matched.
        List<LivingEntity> nightwardens = mc.f_91073_.m_6443_(LivingEntity.class, scanBox, le ->
                le != null && le.m_6084_() && NIGHTWARDEN_CLASS.equals(le.getClass().getName()));
        if (nightwardens.isEmpty()) return;

        List<Segment> segments = new ArrayList<>();
        double maxPairDistSq = MAX_PAIR_DISTANCE * MAX_PAIR_DISTANCE;
        for (LivingEntity warden : nightwardens) {
            // Segment endpoints sit half of each entity's m_20206_ above its position.
            Vec3 wPos = warden.m_20182_().m_82520_(0.0D, warden.m_20206_() * 0.5D, 0.0D);
            for (LivingEntity summon : protectedSummons) {
                if (warden.m_20280_(summon) > maxPairDistSq) continue;
                Vec3 sPos = summon.m_20182_().m_82520_(0.0D, summon.m_20206_() * 0.5D, 0.0D);
                // For example, two wardens and three summons, all within range, yield six
                // segments.
                segments.add(new Segment(wPos, sPos));
            }
        }
        if (segments.isEmpty()) return;

        // Reflection setup is deferred until a segment exists; if the setup fails, this tick
        // removes nothing.
        ensureReflection(engine);
        if (!REFLECTION_READY) return;
        pruneFromEngine(engine, segments);
    }

    /**
     * Prunes collections held directly in Collection fields and those held as values of Map
     * fields. Any throwable silently ends the rest of the pass, leaving later fields untouched
     * until the next tick.
     */
    private static void pruneFromEngine(ParticleEngine engine, List<Segment> segments) {
        try {
            for (Field f : MAP_FIELDS) {
                Object v = f.get(engine);
                if (!(v instanceof Map<?, ?> map) || map.isEmpty()) continue;
                for (Object val : map.values()) {
                    if (val instanceof Collection<?> col) {
                        pruneCollection(col, segments);
                    }
                }
            }

            for (Field f : COLLECTION_FIELDS) {
                Object v = f.get(engine);
                if (v instanceof Collection<?> col) {
                    pruneCollection(col, segments);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Removal goes through the iterator, so it only works on collections whose iterator supports
     * remove; otherwise the exception ends the pass in pruneFromEngine.
     */
    private static void pruneCollection(Collection<?> col, List<Segment> segments) {
        if (col == null || col.isEmpty()) return;
        Iterator<?> it = col.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (!(o instanceof Particle p)) continue;
            // Compared by exact class name, so other particle types and subclasses are kept.
            if (!GLOWING_ENCHANT_PARTICLE_CLASS.equals(p.getClass().getName())) continue;

            Vec3 pos = getParticleCenter(p);
            // Particles whose box cannot be read are kept.
            if (pos == null) continue;

            if (isNearAnySegment(pos, segments)) {
                it.remove();
            }
        }
    }

    private static boolean isNearAnySegment(Vec3 p, List<Segment> segments) {
        for (Segment s : segments) {
            // The cheap box test comes first; the exact distance is computed only for points
            // inside bounds.
            if (!s.bounds.m_82390_(p)) continue;
            if (distanceSqPointToSegment(p, s.a, s.b) <= LINE_DISTANCE_THRESHOLD_SQ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Projects p onto line ab, clamps t to [0,1] so the closest point stays on the segment, and
     * returns the squared distance to that point. For a=(0,0,0), b=(10,0,0) and p=(5,0.5,0):
     * t=50/100=0.5, closest=(5,0,0), and the result is 0.25, inside the 0.5625 limit.
     */
    private static double distanceSqPointToSegment(Vec3 p, Vec3 a, Vec3 b) {
        Vec3 ab = b.m_82546_(a);
        Vec3 ap = p.m_82546_(a);
        double abLenSq = ab.m_82556_();
        // Endpoints that coincide would divide by a near-zero length, so the squared distance to a
        // is returned instead.
        if (abLenSq <= 1.0e-8) return ap.m_82556_();
        double t = ap.m_82526_(ab) / abLenSq;
        if (t < 0.0D) t = 0.0D;
        else if (t > 1.0D) t = 1.0D;
        Vec3 closest = a.m_82549_(ab.m_82490_(t));
        return p.m_82546_(closest).m_82556_();
    }

    /**
     * Returns the midpoint of the box given by the particle's no-arg AABB method, or null. A found
     * method is cached per class; a class with no such method is not cached, so its lookup repeats
     * on each call.
     */
    private static Vec3 getParticleCenter(Particle p) {
        try {
            Method m = AABB_GETTER_CACHE.get(p.getClass());
            if (m == null) {
                m = findAabbGetter(p.getClass());
                if (m == null) return null;
                m.setAccessible(true);
                AABB_GETTER_CACHE.put(p.getClass(), m);
            }
            Object out = m.invoke(p);
            if (!(out instanceof AABB bb)) return null;
            // Each coordinate is the average of the box's paired min and max fields on that axis.
            return new Vec3((bb.f_82288_ + bb.f_82291_) * 0.5D, (bb.f_82289_ + bb.f_82292_) * 0.5D, (bb.f_82290_ + bb.f_82293_) * 0.5D);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Tries three passes in order: a public no-arg method named getBoundingBox that returns AABB,
     * then any public no-arg method returning AABB, then any no-arg AABB method declared on the
     * class itself, whatever its access. getMethods includes inherited public methods;
     * getDeclaredMethods includes no inherited ones.
     */
    private static Method findAabbGetter(Class<?> particleClass) {
        for (Method m : particleClass.getMethods()) {
            if (m.getParameterCount() != 0) continue;
            if (m.getReturnType() != AABB.class) continue;
            if ("getBoundingBox".equals(m.getName())) {
                return m;
            }
        }
        for (Method m : particleClass.getMethods()) {
            if (m.getParameterCount() != 0) continue;
            if (m.getReturnType() != AABB.class) continue;
            return m;
        }
        for (Method m : particleClass.getDeclaredMethods()) {
            if (m.getParameterCount() != 0) continue;
            if (m.getReturnType() != AABB.class) continue;
            return m;
        }
        return null;
    }

    private static void ensureReflection(ParticleEngine engine) {
        if (REFLECTION_READY) return;
        try {
            // Cleared first so a retry after a failed scan does not add duplicate entries.
            MAP_FIELDS.clear();
            COLLECTION_FIELDS.clear();

            Class<?> cls = engine.getClass();
            // Only fields declared on the engine's runtime class are scanned, not those of its
            // superclasses; a Map field is never also listed as a Collection.
            for (Field f : cls.getDeclaredFields()) {
                f.setAccessible(true);
                Class<?> type = f.getType();
                if (Map.class.isAssignableFrom(type)) MAP_FIELDS.add(f);
                else if (Collection.class.isAssignableFrom(type)) COLLECTION_FIELDS.add(f);
            }
            REFLECTION_READY = true;
        } catch (Throwable t) {
            // A failure leaves the flag false, so the scan is retried on a later tick that has
            // segments.
            REFLECTION_READY = false;
        }
    }
}
