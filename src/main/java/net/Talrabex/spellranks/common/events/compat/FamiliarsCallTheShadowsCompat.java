package net.Talrabex.spellranks.common.events.compat;

import io.redspace.ironsspellbooks.api.entity.IMagicEntity;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.Talrabex.spellranks.common.capability.SpellrankProvider;
import net.Talrabex.spellranks.common.model.PathType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Familiars compatibility:
 * When the owner uses an Epic Ink on an alshanex_familiars:summoner_pet,
 * the pet casts Call the Shadows at level 4, the ink is consumed (if not creative),
 * and the summoner drops a spell scroll of that spell once the cast time
 * plus the summon lifetime has passed.
 *
 * This class is written defensively:
 * - It only activates if the familiars mod is present (ModList check).
 * - It avoids strict API dependencies (no hard imports from the familiars mod).
 * - The owner lookup is performed by reflection.
 */
@Mod.EventBusSubscriber(modid = "spellranks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FamiliarsCallTheShadowsCompat {

    // -------- Familiars integration (by ID, not by class) --------
    private static final String FAM_MODID = "alshanex_familiars";

    // alshanex_familiars:summoner_pet
    private static final ResourceLocation SUMMONER_PET =
            new ResourceLocation(FAM_MODID, "summoner_pet");

    // alshanex_familiars:summon_shadows
    private static final ResourceLocation CALL_THE_SHADOWS_SPELL =
            new ResourceLocation(FAM_MODID, "summon_shadows");

    // Persistent data keys
    private static final String PD_DROP_AT = "spellranks:fam_call_the_shadows_drop_at";
    /**
     * This key is written together with the drop time and is always removed with it.
     */
    private static final String PD_DROP_OWNER = "spellranks:fam_call_the_shadows_owner";

    /**
     * This is added after the cast time. At 20 ticks per second it is 400 ticks.
     */
    private static final int SUMMON_LIFETIME_TICKS = 20 * 20; // 20 seconds

    // Level used both for the cast and for the dropped scroll
    private static final int SPELL_LEVEL = 4;

    // Pending drop tracking (keeps tick scanning cheap)
    private static final Set<UUID> PENDING_DROPS = ConcurrentHashMap.newKeySet();

    private FamiliarsCallTheShadowsCompat() {}

    // =========================================================
    // 1) Handle Epic Ink interacting with summoner_pet
    // =========================================================
    @SubscribeEvent
    public static void onInteractSummonerPet(PlayerInteractEvent.EntityInteract event) {
        // Each handler checks for the familiars mod first. Without it, nothing here runs.
        if (!ModList.get().isLoaded(FAM_MODID)) return;
        // The client side returns here; casting, ink use and scheduling happen only on the server.
        if (event.getLevel().m_5776_()) return;

        Player player = event.getEntity();
        Entity target = event.getTarget();
        InteractionHand hand = event.getHand();

        ItemStack held = player.m_21120_(hand);
        if (held.m_41619_()) return;

        // Only Epic Ink
        if (!held.m_150930_(ItemRegistry.INK_EPIC.get())) return;

        // Check entity type by registry id
        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());
        // An unregistered type gives a null key, which fails this check.
        if (!SUMMONER_PET.equals(entityId)) return;

        // Must be a living caster
        if (!(target instanceof LivingEntity living)) return;
        // Both are needed: LivingEntity for the effective cast time, IMagicEntity to start the
        // cast.
        if (!(target instanceof IMagicEntity magicEntity)) return;

        // Ownership check (reflection). If we can't read the owner, deny it.
        UUID ownerUUID = tryGetFamOwnerUUID(target);
        // A null owner, a failed reflective read or another player's pet all end the interaction
        // here.
        if (ownerUUID == null || !ownerUUID.equals(player.m_20148_())) return;

        // Spellranks requirement: player rank for BLOOD or SUMMONER must be <= 1
        boolean hasRequiredRank = player.getCapability(SpellrankProvider.SPELLRANK_CAP).map(rankCap -> {
            // A missing rank counts as failing. Rank 0 or 1 in either path is enough.
            Integer blood = rankCap.getRank(PathType.BLOOD);
            Integer summoner = rankCap.getRank(PathType.SUMMONER);
            boolean okBlood = blood != null && blood <= 1;
            boolean okSummoner = summoner != null && summoner <= 1;
            return okBlood || okSummoner;
        }).orElse(false);

        if (!hasRequiredRank) return;

        // Prevent double-drop / double-cast spam
        CompoundTag pd = target.getPersistentData();
        // A pet with a pending drop or a running cast is refused. So each drop belongs to one cast
        // and one ink.
        if (pd.m_128441_(PD_DROP_AT) || magicEntity.isCasting()) return;

        AbstractSpell spell = SpellRegistry.getSpell(CALL_THE_SHADOWS_SPELL);
        // Covers both a failed lookup and the registry's empty spell.
        if (spell == null || spell == SpellRegistry.none()) return;

        // Cast it (consume ink unless creative)
        magicEntity.initiateCastSpell(spell, SPELL_LEVEL);
        // Ink is only used, and the drop only scheduled, if the cast actually started.
        if (!magicEntity.isCasting()) return;

        // Creative players keep the ink.
        if (!player.m_150110_().f_35937_) {
            held.m_41774_(1);
        }

        // Schedule scroll drop for when the cast and the summon lifetime are over.
        long now = event.getLevel().m_46467_();
        int castTime = spell.getEffectiveCastTime(SPELL_LEVEL, living);
        // Example: at time 1000 with a 30-tick cast, dropAt = 1000 + 30 + 400 = 1430.
        long dropAt = now + castTime + SUMMON_LIFETIME_TICKS;

        // The schedule lives in the entity's persistent data, so it is saved with the pet. The
        // in-memory set is not saved.
        pd.m_128356_(PD_DROP_AT, dropAt);
        pd.m_128362_(PD_DROP_OWNER, player.m_20148_());
        PENDING_DROPS.add(target.m_20148_());

        // Cancelling keeps the pet's own interaction from also handling this click.
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    // =========================================================
    // 2) Track spawned/loaded summoner_pet entities that have pending drop NBT
    // =========================================================
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!ModList.get().isLoaded(FAM_MODID)) return;
        if (event.getLevel().m_5776_()) return;

        Entity e = event.getEntity();
        CompoundTag pd = e.getPersistentData();
        // Re-tracks pets that load with a pending drop, since PENDING_DROPS starts empty after a
        // restart.
        if (!pd.m_128441_(PD_DROP_AT)) return;

        // Fast filter
        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
        // A tagged entity of another type has both keys removed and is not tracked.
        if (!SUMMONER_PET.equals(entityId)) {
            // If NBT is stale (entity type changed), clear pending
            pd.m_128473_(PD_DROP_AT);
            pd.m_128473_(PD_DROP_OWNER);
            return;
        }

        PENDING_DROPS.add(e.m_20148_());
    }

    // =========================================================
    // 3) Server tick: drop scroll when summon lifetime ends
    // =========================================================
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!ModList.get().isLoaded(FAM_MODID)) return;
        // An empty set returns before any level is searched.
        if (PENDING_DROPS.isEmpty()) return;

        MinecraftServer server = event.getServer();
        if (server == null) return;

        // Entries are removed through the iterator once they finish or no longer apply.
        Iterator<UUID> it = PENDING_DROPS.iterator();
        while (it.hasNext()) {
            UUID uuid = it.next();

            // Resolve entity across all dims (UUID lookup per level).
            Entity found = null;
            ServerLevel foundLevel = null;
            // Every level is searched, so a pet that changed dimension is still found and drops
            // where it is.
            for (ServerLevel level : server.m_129785_()) {
                Entity e = level.m_8791_(uuid);
                if (e != null) {
                    found = e;
                    foundLevel = level;
                    break;
                }
            }

            // The UUID leaves the set, but an unloaded pet keeps its tag, and onEntityJoin adds it
            // back when it loads again.
            if (found == null || foundLevel == null) {
                // Gone/unloaded/dismissed
                it.remove();
                continue;
            }

            CompoundTag pd = found.getPersistentData();
            if (!pd.m_128441_(PD_DROP_AT)) {
                it.remove();
                continue;
            }

            // sanity check type (entity may have mutated)
            ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(found.m_6095_());
            if (!SUMMONER_PET.equals(entityId)) {
                pd.m_128473_(PD_DROP_AT);
                pd.m_128473_(PD_DROP_OWNER);
                it.remove();
                continue;
            }

            long now = foundLevel.m_46467_();
            long dropAt = pd.m_128454_(PD_DROP_AT);
            // Not due yet; the UUID stays in the set and is checked again next tick.
            if (now < dropAt) continue;

            // Time to drop scroll
            AbstractSpell spell = SpellRegistry.getSpell(CALL_THE_SHADOWS_SPELL);
            // If the spell cannot be resolved, no scroll drops, but the schedule is still cleared
            // below.
            if (spell != null && spell != SpellRegistry.none()) {
                // Create a scroll item with this spell
                ItemStack scroll = new ItemStack(ItemRegistry.SCROLL.get());
                ISpellContainer.createScrollContainer(spell, SPELL_LEVEL, scroll);
                ItemEntity itemEntity =
                        new ItemEntity(foundLevel, found.m_20185_(), found.m_20186_() + 0.4, found.m_20189_(), scroll);
                itemEntity.m_32010_(20);
                foundLevel.m_7967_(itemEntity);
            }

            // Clear pending
            pd.m_128473_(PD_DROP_AT);
            pd.m_128473_(PD_DROP_OWNER);
            it.remove();
        }
    }

    // =========================================================
    // Helpers (reflection, safe)
    // =========================================================

    /**
     * Try reading summoner owner UUID from the entity via reflection.
     * Returns null if not found.
     */
    private static UUID tryGetFamOwnerUUID(Entity entity) {
        // The method is looked up by name, so no familiars class is referenced. Any failure, or a
        // return value that is not a UUID, gives null.
        try {
            Method m = entity.getClass().getMethod("getOwnerUUID");
            Object out = m.invoke(entity);
            if (out instanceof UUID u) return u;
            return null;
        } catch (Throwable ignored) {
            return null;
        }
    }
}
