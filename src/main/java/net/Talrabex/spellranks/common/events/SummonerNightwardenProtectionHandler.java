package net.Talrabex.spellranks.common.events;

import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.entity.mobs.IMagicSummon;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.Talrabex.spellranks.common.capability.ISpellrankCapability;
import net.Talrabex.spellranks.common.capability.SpellrankProvider;
import net.Talrabex.spellranks.common.model.PathType;
import net.Talrabex.spellranks.common.net.S2CProtectedSummonFlag;
import net.Talrabex.spellranks.common.net.SpellrankNetwork;
import net.Talrabex.spellranks.common.rules.PlayerSpellRules;
import net.Talrabex.spellranks.common.rules.SummonerSpellRules;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "spellranks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SummonerNightwardenProtectionHandler {

    // Player-side protection windows (newest first), one per recent summoning cast.
    private static final String KEY_W1_FROM  = "spellranks:summ_protect_w1_from";
    private static final String KEY_W1_UNTIL = "spellranks:summ_protect_w1_until";
    private static final String KEY_W2_FROM  = "spellranks:summ_protect_w2_from";
    private static final String KEY_W2_UNTIL = "spellranks:summ_protect_w2_until";
    private static final String KEY_W3_FROM  = "spellranks:summ_protect_w3_from";
    private static final String KEY_W3_UNTIL = "spellranks:summ_protect_w3_until";

    // On summon: record spawn tick so we can resolve the owner window on later ticks
    private static final String KEY_SUMMON_SPAWN_TICK = "spellranks:summ_spawn_tick";

    // Nightwarden tagged summon flag to block drain
    private static final String KEY_SUMMON_PROTECTED = "spellranks:nightwarden_drain_immune";

    // Nightwarden lifesteal latch: game tick until which its heals may be blocked
    private static final String KEY_NW_LIFESTEAL_BLOCK_UNTIL = "spellranks:nw_lifesteal_block_until";
    private static final int NW_LIFESTEAL_LATCH_TICKS = 260;

    // Length of a protection window after a summoning cast
    private static final int TAG_WINDOW_TICKS = 60;

    // How long after spawning a summon can still be matched against its owner's windows
    private static final int OWNER_RESOLVE_GRACE_TICKS = 100;

    // Nightwarden melee metabolize ratio (0.1 * maxHealth)
    private static final float NIGHTWARDEN_DRAIN_RATIO = 0.10F;

    // Identify Nightwarden by class name (no compile-time dependency)
    private static final String NIGHTWARDEN_CLASS = "com.gametechbc.traveloptics.entity.mobs.nightwarden_boss.NightwardenBossEntity";
    // Identify VoidSlash projectile (so we don't need its class)
    private static final String VOID_SLASH_PROJECTILE_CLASS = "com.gametechbc.traveloptics.entity.projectiles.void_slash.VoidSlashProjectile";
    private SummonerNightwardenProtectionHandler() {}

    // Heal-block decisions recorded during a single game tick, in hit order
    private static final class PerTickBooleanQueue {
        long tick;
        final ArrayDeque<Boolean> decisions = new ArrayDeque<>();
    }
    private static final Map<UUID, PerTickBooleanQueue> VOID_SLASH_HEAL_DECISIONS = new ConcurrentHashMap<>();
    // ===== Nightwarden internal melee flag (cached) =====
    private static volatile Field NIGHTWARDEN_IS_MELEEING_FIELD;
    private static volatile boolean TRIED_RESOLVE_MELEE_FIELD = false;

    // Try to read NightwardenBossEntity.isMeleeing without compile-time dependency
    private static boolean isNightwardenMeleeing(LivingEntity e) {
        if (e == null) return false;
        if (!isNightwarden(e)) return false;
        try {
            Field f = NIGHTWARDEN_IS_MELEEING_FIELD;
            if (f == null && !TRIED_RESOLVE_MELEE_FIELD) {
                // The flag is set before the lookup, so a failed lookup is never retried and the
                // field stays null for good. The null field then makes the heal guards block
                // without a melee check.
                TRIED_RESOLVE_MELEE_FIELD = true;
                // getField only finds public fields; resolution is attempted once
                f = e.getClass().getField("isMeleeing");
                f.setAccessible(true);
                NIGHTWARDEN_IS_MELEEING_FIELD = f;
            }
            if (f == null) return false;
            Object v = f.get(e);
            // A null or non-Boolean value counts as not meleeing.
            return v instanceof Boolean b && b;
        } catch (Throwable ignored) {
            return false;
        }
    }

    @SubscribeEvent
    public static void onSpellCast(SpellOnCastEvent event) {
        final Player player = event.getEntity();
        if (player.m_9236_().f_46443_) return;

        final String spellId = event.getSpellId();
        if (!SummonerSpellRules.isSummoningSpell(spellId)) return;

        final ISpellrankCapability cap = player.getCapability(SpellrankProvider.SPELLRANK_CAP).orElse(null);
        if (cap == null || !cap.hasPath(PathType.SUMMONER)) return;

        final AbstractSpell spell = SpellRegistry.getSpell(spellId);
        if (spell == null) return;

        final SpellRarity rarity;
        try {
            rarity = spell.getRarity(event.getSpellLevel());
        } catch (Throwable t) {
            return; // don't break gameplay if rarity access fails
        }

        // Only casts at or above the summoner's rank tier open a protection window
        final int requiredRank = PlayerSpellRules.rankRequiredBy(rarity);

        final int summonerRank = cap.getRank(PathType.SUMMONER);
        // Passes only when the summoner's rank number is at or below the rank the spell's rarity
        // requires. For example, rank 2 passes for a spell requiring 3 but returns for one
        // requiring 1.
        if (summonerRank > requiredRank) return;

        // Set this summon's protection window and ROLL OLDER WINDOWS DOWN.
        final long now = player.m_9236_().m_46467_();
        long from = now;
        long until = now + TAG_WINDOW_TICKS;
        var ptag = player.getPersistentData();
        // Roll: older -> oldest
        ptag.m_128356_(KEY_W3_FROM,  ptag.m_128454_(KEY_W2_FROM));
        ptag.m_128356_(KEY_W3_UNTIL, ptag.m_128454_(KEY_W2_UNTIL));
        ptag.m_128356_(KEY_W2_FROM,  ptag.m_128454_(KEY_W1_FROM));
        ptag.m_128356_(KEY_W2_UNTIL, ptag.m_128454_(KEY_W1_UNTIL));
        // Newest -> first
        ptag.m_128356_(KEY_W1_FROM,  from);
        ptag.m_128356_(KEY_W1_UNTIL, until);
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().f_46443_) return;
        Entity e = event.getEntity();
        if (!(e instanceof LivingEntity living)) return;

        // We only tag "summons" (via IMagicSummon)
        if (!(living instanceof IMagicSummon)) return;

        long now = event.getLevel().m_46467_();
        var tag = living.getPersistentData();
        // The spawn tick is written only once, so a reloaded summon keeps its first spawn tick.
        // Once the grace has passed, a reload cannot qualify it again.
        if (!tag.m_128441_(KEY_SUMMON_SPAWN_TICK)) {
            tag.m_128356_(KEY_SUMMON_SPAWN_TICK, now);
        }

        // Already protected (e.g. reloaded summon): resend the flag to clients
        if (tag.m_128471_(KEY_SUMMON_PROTECTED)) {
            // Clients lose the flag when the summon is reloaded, so it is sent again on join.
            SpellrankNetwork.sendProtectedSummonFlag(living, true);
        }
    }

    // On first ticks after join, resolve which player window (if any) covers this summon's spawn tick
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity living = event.getEntity();
        if (living.m_9236_().f_46443_) return;

        if (!(living instanceof IMagicSummon)) return;
        IMagicSummon summon = (IMagicSummon) living;

        var tag = living.getPersistentData();
        if (tag.m_128471_(KEY_SUMMON_PROTECTED)) return; // already marked
        if (!tag.m_128441_(KEY_SUMMON_SPAWN_TICK)) return;

        long spawnTick = tag.m_128454_(KEY_SUMMON_SPAWN_TICK);
        long now = living.m_9236_().m_46467_();
        // A summon spawned at tick 1000 is checked only up to tick 1100. After that it stays
        // unprotected unless it was already flagged.
        if (now - spawnTick > OWNER_RESOLVE_GRACE_TICKS) return; // stop looking after a short grace

        Entity owner;
        try {
            owner = summon.getSummoner();
        } catch (Throwable t) {
            return;
        }
        if (!(owner instanceof Player player)) return;

        var ptag = player.getPersistentData();
        // Only the spawn tick is compared, not the current tick. This handler sets the flag but
        // never clears it.
        if (isWithinAnyWindow(spawnTick, ptag)) {
            tag.m_128379_(KEY_SUMMON_PROTECTED, true);
            SpellrankNetwork.sendProtectedSummonFlag(living, true);
        }
    }

    // === Nightwarden target change: latch the lifesteal block when it targets a protected summon ===
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onNightwardenTargetChange(LivingChangeTargetEvent event) {
        LivingEntity actor = event.getEntity();
        if (actor.m_9236_().f_46443_) return;
        if (!isNightwarden(actor)) return;

        LivingEntity newTarget = event.getNewTarget();
        if (newTarget == null) return;

        // This also accepts summons still inside their grace period, because the tick handler may
        // not have flagged them yet.
        if (isProtectedOrQualifyingSummon(newTarget)) {
            long now = actor.m_9236_().m_46467_();
            actor.getPersistentData().m_128356_(KEY_NW_LIFESTEAL_BLOCK_UNTIL, now + NW_LIFESTEAL_LATCH_TICKS);
        }
    }

    // === Nightwarden per-tick check (catches targets acquired without a target-change event) ===
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onNightwardenTick(LivingEvent.LivingTickEvent event) {
        LivingEntity living = event.getEntity();
        if (living.m_9236_().f_46443_) return;

        // Only care about the Nightwarden
        if (!isNightwarden(living)) return;

        long now = living.m_9236_().m_46467_();
        var tag = living.getPersistentData();
        long until = tag.m_128454_(KEY_NW_LIFESTEAL_BLOCK_UNTIL);
        // A value of 0 means no latch, so only a real expired latch gets removed.
        if (until > 0L && now > until) {
            // clean up expired latch
            tag.m_128473_(KEY_NW_LIFESTEAL_BLOCK_UNTIL);
        }

        // Only refresh the latch while it's meleeing
        if (!isNightwardenMeleeing(living)) return;

        if (living instanceof Mob mob) {
            LivingEntity target = mob.m_5448_();
            // Each melee tick against a qualifying target pushes the latch 260 ticks past the
            // current tick.
            if (target != null && isProtectedOrQualifyingSummon(target)) {
                living.getPersistentData().m_128356_(KEY_NW_LIFESTEAL_BLOCK_UNTIL, now + NW_LIFESTEAL_LATCH_TICKS);
            }
        }
    }

    // ---------- Helpers ----------

    private static boolean isWithinAnyWindow(long t, CompoundTag ptag) {
        return within(t, ptag.m_128454_(KEY_W1_FROM), ptag.m_128454_(KEY_W1_UNTIL))
                || within(t, ptag.m_128454_(KEY_W2_FROM), ptag.m_128454_(KEY_W2_UNTIL))
                || within(t, ptag.m_128454_(KEY_W3_FROM), ptag.m_128454_(KEY_W3_UNTIL));
    }

    private static boolean within(long t, long from, long until) {
        // Both ends are inclusive. A 0 in either bound marks an unused slot.
        return from > 0L && until > 0L && t >= from && t <= until;
    }

    private static boolean isProtectedSummon(Entity e) {
        return (e instanceof IMagicSummon) && e.getPersistentData().m_128471_(KEY_SUMMON_PROTECTED);
    }

    /** Returns true if the target is already protected OR can still qualify for protection
     *  via their spawn tick + player windows. */
    private static boolean isProtectedOrQualifyingSummon(Entity e) {
        if (!(e instanceof IMagicSummon)) return false;
        var tag = e.getPersistentData();

        // fast paths
        if (tag.m_128471_(KEY_SUMMON_PROTECTED)) return true;
        if (!tag.m_128441_(KEY_SUMMON_SPAWN_TICK)) return false;

        long spawnTick = tag.m_128454_(KEY_SUMMON_SPAWN_TICK);
        long now = e.m_9236_().m_46467_();
        // This uses the same 100-tick grace as onLivingTick, so both paths agree on which summons
        // can still qualify.
        if (now - spawnTick > OWNER_RESOLVE_GRACE_TICKS) return false;

        // Resolve owner and check if this spawn falls under *any* window
        Entity owner = null;
        try { owner = ((IMagicSummon) e).getSummoner(); } catch (Throwable ignored) {}
        if (!(owner instanceof Player p)) return false;

        return isWithinAnyWindow(spawnTick, p.getPersistentData());
    }

    // Cancel the Nightwarden's exact metabolize melee hit if victim is a protected summon
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onProtectedSummonAttacked(LivingAttackEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;

        // The victim must be a protected summon
        LivingEntity target = event.getEntity();
        if (!(target instanceof IMagicSummon)) return;
        if (!target.getPersistentData().m_128471_(KEY_SUMMON_PROTECTED)) return;

        // The attacker must be the Nightwarden
        Entity attacker = event.getSource().m_7639_();
        if (!isNightwarden(attacker)) return;

        // Only cancel the metabolize hit (melee by-mob)
        if (!event.getSource().m_276093_(DamageTypes.f_268566_)) return;

        // The hit is matched by its size. With 100 max HP, expected is 10 and tol is max(0.75,
        // 0.8) = 0.8, so hits from 9.2 to 10.8 are cancelled. With 20 max HP, expected is 2 and
        // tol is 0.75, so hits from 1.25 to 2.75 are cancelled.
        float expected = target.m_21233_() * NIGHTWARDEN_DRAIN_RATIO;  // 10% max HP
        float incoming = event.getAmount();

        // Tolerance: +/- 8% of the expected hit, but at least 0.75 HP for low HP summons
        float tol = Math.max(0.75f, expected * 0.08f);

        boolean isMetabolizeHit = Math.abs(incoming - expected) <= tol;

        if (isMetabolizeHit) {
            event.setCanceled(true);
        }
    }

    // Record, per VoidSlash hit by the Nightwarden, whether its following heal should be blocked
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onVoidSlashVictimHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;

        LivingEntity victim = event.getEntity();
        Entity direct = event.getSource().m_7640_();
        if (direct == null) return;

        // Only VoidSlash projectile hits
        if (!VOID_SLASH_PROJECTILE_CLASS.equals(direct.getClass().getName())) return;

        // Resolve the Nightwarden behind this slash (damage source entity, else projectile owner)
        LivingEntity nightwarden = null;
        Entity srcEntity = event.getSource().m_7639_();
        if (srcEntity instanceof LivingEntity le && isNightwarden(le)) {
            nightwarden = le;
        } else if (direct instanceof Projectile proj) {
            // This is used when the damage source does not name the Nightwarden itself.
            Entity owner = proj.m_19749_();
            if (owner instanceof LivingEntity le && isNightwarden(le)) nightwarden = le;
        }
        if (nightwarden == null) return;

        long now = victim.m_9236_().m_46467_();
        UUID nightwardenId = nightwarden.m_20148_();
        // The map is keyed by the Nightwarden's UUID, so several Nightwardens keep separate
        // queues.
        PerTickBooleanQueue entry = VOID_SLASH_HEAL_DECISIONS.computeIfAbsent(nightwardenId, k -> new PerTickBooleanQueue());

        // Recycle queue each new tick to avoid cross-tick accumulation
        if (entry.tick != now) {
            entry.tick = now;
            entry.decisions.clear();
        }
        // Record: should the upcoming heal for THIS projectile hit be blocked?
        entry.decisions.addLast(isProtectedSummon(victim));
    }

    // Consume the per-slash decision and block the Nightwarden's self-heal where required
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onNightwardenHeal(LivingHealEvent event) {
        LivingEntity healer = event.getEntity();
        if (healer.m_9236_().f_46443_) return;
        if (!isNightwarden(healer)) return;

        long now = healer.m_9236_().m_46467_();
        PerTickBooleanQueue entry = VOID_SLASH_HEAL_DECISIONS.get(healer.m_20148_());
        // The heal is assumed to follow its hit in the same tick and in the same order. A heal on
        // any other tick skips the queue.
        if (entry != null && entry.tick == now && !entry.decisions.isEmpty()) {
            // This heal is tied to one projectile hit recorded this tick
            boolean shouldBlock = entry.decisions.pollFirst();

            // The entry is dropped once its queue is drained, so the map does not keep an empty
            // queue.
            if (entry.decisions.isEmpty()) VOID_SLASH_HEAL_DECISIONS.remove(healer.m_20148_());
            if (shouldBlock) {
                event.setAmount(0.0f);
                event.setCanceled(true);
            }
            return;
        }

        // (2) General guard for Nightwarden melee (no LivingAttackEvent on mob swings).
        // If the Nightwarden's CURRENT target is a protected player summon, only nullify the heal
        // while it is meleeing (or if the melee flag could not be resolved).
        LivingEntity currentTarget = healer instanceof Mob m ? m.m_5448_() : null;
        if (currentTarget != null) {
            if (isProtectedOrQualifyingSummon(currentTarget)) {
                boolean isMeleeing = isNightwardenMeleeing(healer);
                // A null field at this point means the lookup failed. The melee state is then
                // unknown, so the heal is blocked.
                if (isMeleeing || NIGHTWARDEN_IS_MELEEING_FIELD == null) {
                    event.setAmount(0.0f);
                    event.setCanceled(true);
                }
            }
            // The return happens even when the target is not protected, so the latch below applies
            // only when there is no target at all.
            return;
        }

        // (3) No current target: fall back to the lifesteal latch.
        // Only cancel heals while it is meleeing (or if the melee flag could not be resolved).
        long blockUntil = healer.getPersistentData().m_128454_(KEY_NW_LIFESTEAL_BLOCK_UNTIL);
        // The latch covers heals after the target is lost, up to 260 ticks after the last refresh.
        if (blockUntil > 0L && now <= blockUntil) {
            boolean isMeleeing = isNightwardenMeleeing(healer);
            if (isMeleeing || NIGHTWARDEN_IS_MELEEING_FIELD == null) {
                event.setAmount(0.0f);
                event.setCanceled(true);
            }
        }
    }

    private static boolean isNightwarden(Entity e) {
        // This is an exact class-name comparison, so subclasses never count as the Nightwarden.
        return e != null && NIGHTWARDEN_CLASS.equals(e.getClass().getName());
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        Entity target = event.getTarget();
        if (!(target instanceof IMagicSummon)) return;
        if (!target.getPersistentData().m_128471_(KEY_SUMMON_PROTECTED)) return;

        // The packet goes only to the player who starts tracking, so players who arrive later
        // still see a flagged summon.
        SpellrankNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> sp),
                new S2CProtectedSummonFlag(target.m_19879_(), true)
        );
    }
}
