package net.Talrabex.spellranks.common.events;

import io.redspace.ironsspellbooks.entity.mobs.IMagicSummon;

import java.lang.reflect.Method;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/**
 * Restores damage dealt to the Traveloptics Nightwarden by Iron's Spellbooks magic summons.
 * <p>
 * Damage tagged "traveloptics:bypasses_adaptation" is left untouched. In phase FIRST, only damage of a listed
 * magic type (or tagged "traveloptics:nightwarden_magic_adapt") is left as is; in phase THIRD, minecraft:player_attack
 * and damage tagged "traveloptics:nightwarden_melee_phase_accept" are left as is too.
 * Any other damage from a summon is multiplied by 10, bounded by the Nightwarden's damage cap.
 * Other phases are not touched.
 */
@Mod.EventBusSubscriber(modid = "spellranks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MagicSummonNightwardenDamageFixHandler {

  private MagicSummonNightwardenDamageFixHandler() {}

  // ===== Constants =====
  private static final String TOME_MODID = "traveloptics";
  private static final String NIGHTWARDEN_CLASS =
    "com.gametechbc.traveloptics.entity.mobs.nightwarden_boss.NightwardenBossEntity";

  private static final String IRONS_NAMESPACE = "irons_spellbooks";

  // ===== Type based: which magic types Nightwarden actually scales
  private static final Set<ResourceLocation> MAGIC_ADAPTATION_TYPES = Set.of(
    new ResourceLocation(IRONS_NAMESPACE, "fire_magic"),
    new ResourceLocation(IRONS_NAMESPACE, "ice_magic"),
    new ResourceLocation(IRONS_NAMESPACE, "lightning_magic"),
    new ResourceLocation(IRONS_NAMESPACE, "holy_magic"),
    new ResourceLocation(IRONS_NAMESPACE, "ender_magic"),
    new ResourceLocation(IRONS_NAMESPACE, "blood_magic"),
    new ResourceLocation(IRONS_NAMESPACE, "evocation_magic"),
    new ResourceLocation(IRONS_NAMESPACE, "eldritch_magic"),
    new ResourceLocation(IRONS_NAMESPACE, "nature_magic"),
    new ResourceLocation(TOME_MODID, "aqua_magic")
  );

  // Phase 3 allow-list for non-magic types
  private static final Set<ResourceLocation> MELEE_PHASE_DAMAGE_TYPES = Set.of(
    new ResourceLocation("minecraft", "player_attack")
  );

  // ===== Important Tags
  private static final TagKey<DamageType> TAG_BYPASSES_ADAPTATION =
    TagKey.m_203882_(Registries.f_268580_, new ResourceLocation(TOME_MODID, "bypasses_adaptation"));

  private static final TagKey<DamageType> TAG_NIGHTWARDEN_MAGIC_ADAPT =
    TagKey.m_203882_(Registries.f_268580_, new ResourceLocation(TOME_MODID, "nightwarden_magic_adapt"));

  private static final TagKey<DamageType> TAG_NIGHTWARDEN_MELEE_PHASE_ACCEPT =
    TagKey.m_203882_(Registries.f_268580_, new ResourceLocation(TOME_MODID, "nightwarden_melee_phase_accept"));

  // ===== Reflection Cache (Nightwarden internals) =====
  private static volatile Method M_GET_CURRENT_PHASE;
  private static volatile Method M_GET_DAMAGE_CAP;  // public float getDamageCap()
  /**
   * The flag is set before the lookup, so a failed lookup is never retried. Methods found on the
   * first Nightwarden instance are reused for every later one.
   */
  private static volatile boolean TRIED_REFLECTION = false;

  /**
   * Runs at HIGHEST priority, so lower-priority LivingHurtEvent listeners see the restored amount,
   * not the reduced one.
   */
  @SubscribeEvent(priority = EventPriority.HIGHEST) // run first
  public static void onNightwardenHurtByMagicSummon(LivingHurtEvent event) {
    LivingEntity victim = event.getEntity();
    if (victim.m_9236_().m_5776_()) return;

    // Only if Traveloptics is loaded
    if (!ModList.get().isLoaded(TOME_MODID)) return;
    if (!isNightwarden(victim)) return;

    DamageSource source = event.getSource();

    // RESPECT the tag from Traveloptics: if present, do NOT mess with it.
    if (source.m_269533_(TAG_BYPASSES_ADAPTATION)) return;

    if (!isFromMagicSummon(source)) return;

    // Read current phase; only "FIRST" and "THIRD" are handled
    String phaseName = getNightwardenPhaseName(victim);
    boolean isPhaseOne   = "FIRST".equals(phaseName);
    boolean isPhaseThree = "THIRD".equals(phaseName);
    // A null phase means reflection failed or the return value was not an enum; the damage is then
    // left unchanged.
    if (!isPhaseOne && !isPhaseThree) return;

    boolean shouldAdapt;
    ResourceLocation damageTypeId = getDamageTypeId(source);

    if (isPhaseOne) {
      // Phase 1: only magic gets adapted
      shouldAdapt = isMagicAdaptable(source, damageTypeId);
    } else {
      // Phase 3: magic and the melee allow-list get adapted
      shouldAdapt = isMagicAdaptable(source, damageTypeId) || isAllowedInMeleePhase(source, damageTypeId);
    }

    // Adaptable damage keeps whatever amount it already has; only the rest is restored below.
    if (shouldAdapt) return; // Let Traveloptics adapt normally

    float currentApplied = event.getAmount();
    // Zero or negative damage is passed through, so it is never multiplied.
    if (currentApplied <= 0f) return;

    // Undo the x10 reduction
    float restoredAmount = currentApplied * 10f;

    // ---- Damage Cap ----
    float cap = getNightwardenDamageCap(victim);                // public && getDamageCap
    // Example: 3.5 applied becomes 35, and with a cap of 20 the event gets 20. A cap of 0 or less,
    // or Float.MAX_VALUE (the fallback when getDamageCap is missing or fails), leaves the amount
    // unbounded.
    if (cap > 0f && cap < Float.MAX_VALUE) {
      restoredAmount = Math.min(restoredAmount, cap);
    }
    // -------------------------------

    event.setAmount(restoredAmount);
  }

  // ===== Helpers =====

  private static boolean isNightwarden(Entity e) {
    if (e == null) return false;
    // Exact class-name match, so this mod needs no compile-time link to Traveloptics. A subclass
    // with a different name is not treated as the Nightwarden.
    return NIGHTWARDEN_CLASS.equals(e.getClass().getName());
  }

  /**
   * Checks the causing entity, then the direct entity, then a projectile's owner. Only one
   * projectile hop is followed.
   */
  private static boolean isFromMagicSummon(DamageSource source) {
    // Direct
    Entity attacker = source.m_7639_();
    if (attacker instanceof IMagicSummon) return true;

    // Projectile / indirect
    Entity direct = source.m_7640_();
    if (direct instanceof IMagicSummon) return true;
    if (direct instanceof Projectile proj) {
      Entity owner = proj.m_19749_();
      return owner instanceof IMagicSummon;
    }
    return false;
  }

  private static ResourceLocation getDamageTypeId(DamageSource source) {
    try {
      Optional<ResourceKey<DamageType>> opt = source.m_269150_().m_203543_();
      // A damage type without a registry key yields null, so only the tag checks can match it.
      return opt.map(ResourceKey::m_135782_).orElse(null);
    } catch (Throwable ignore) {
      return null;
    }
  }

  private static boolean isMagicAdaptable(DamageSource source, ResourceLocation typeId) {
    // 1) Via type
    if (typeId != null && MAGIC_ADAPTATION_TYPES.contains(typeId)) return true;

    // 2) Via tag
    if (source.m_269533_(TAG_NIGHTWARDEN_MAGIC_ADAPT)) return true;

    return false;
  }

  private static boolean isAllowedInMeleePhase(DamageSource source, ResourceLocation typeId) {
    // Via type
    if (typeId != null && MELEE_PHASE_DAMAGE_TYPES.contains(typeId)) return true;
    // Via tag
    if (source.m_269533_(TAG_NIGHTWARDEN_MELEE_PHASE_ACCEPT)) return true;
    return false;
  }

  private static void tryResolveReflection(LivingEntity nightwardenInstance) {
    if (TRIED_REFLECTION) return;
    TRIED_REFLECTION = true;
    try {
      Class<?> cls = nightwardenInstance.getClass();
      // getMethod finds only public methods, inherited ones included. A non-public getCurrentPhase
      // is not found, and the phase stays null.
      M_GET_CURRENT_PHASE = cls.getMethod("getCurrentPhase");
      M_GET_CURRENT_PHASE.setAccessible(true);

      // public float getDamageCap()
      M_GET_DAMAGE_CAP = cls.getMethod("getDamageCap");
      M_GET_DAMAGE_CAP.setAccessible(true);
    } catch (Throwable ignore) {
      // Keep null ⇒ caller will use default values
    }
  }

  private static String getNightwardenPhaseName(LivingEntity nightwarden) {
    tryResolveReflection(nightwarden);
    try {
      if (M_GET_CURRENT_PHASE == null) return null;
      Object phase = M_GET_CURRENT_PHASE.invoke(nightwarden);
      if (!(phase instanceof Enum<?> en)) return null;
      // Phase enum constant name, e.g. "FIRST" or "THIRD"
      return en.name();
    } catch (Throwable ignore) {
      return null;
    }
  }

  private static float getNightwardenDamageCap(LivingEntity nightwarden) {
    // Try to call getDamageCap() — returns the per-hit cap
    tryResolveReflection(nightwarden);
    try {
      if (M_GET_DAMAGE_CAP == null) return Float.MAX_VALUE;
      Object val = M_GET_DAMAGE_CAP.invoke(nightwarden);
      // Any numeric return type is accepted; any other value falls back to Float.MAX_VALUE, which
      // disables the cap.
      if (val instanceof Float f) return f;
      if (val instanceof Number n)  return n.floatValue();
    } catch (Throwable ignore) {}
    return Float.MAX_VALUE;
  }
}
