/*
 * Lets the owner of a bard_pet familiar spend one Legendary Ink to make the pet cast the lullaby
 * spell at level 1, then drops a level-1 scroll of that spell at the pet once the cast time has
 * passed. The interact handler checks the item, the entity type, ownership (read by reflection)
 * and the player's SOUND rank. It then starts the cast, writes a drop tick and the owner UUID into
 * the pet's persistent data, and adds the pet's UUID to an in-memory set. The join handler re-adds
 * pets whose data still carries a drop tick, and the server tick handler drops the scroll when it
 * is due and clears both keys and the set entry.
 */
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

@Mod.EventBusSubscriber(modid = "spellranks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FamiliarsSerenadeCompat {

    // -------- Familiars integration (by ID, not by class) --------
    private static final String FAM_MODID = "alshanex_familiars";

    // alshanex_familiars:bard_pet
    private static final ResourceLocation BARD_PET =
            new ResourceLocation(FAM_MODID, "bard_pet");

    // alshanex_familiars:lullaby (Serenade)
    private static final ResourceLocation SERENADE_SPELL =
            new ResourceLocation(FAM_MODID, "lullaby");

    /**
     * Used for the cast, for the cast-time lookup and for the dropped scroll, so all three always
     * agree.
     */
    private static final int SPELL_LEVEL = 1;

    // Persistent data keys (must not collide)
    private static final String PD_DROP_AT = "spellranks:fam_serenade_drop_at";
    /**
     * Both keys are removed together whenever a pending drop ends or is found stale.
     */
    private static final String PD_DROP_OWNER = "spellranks:fam_serenade_owner";

    // Pending drop tracking (keeps tick scanning cheap)
    private static final Set<UUID> PENDING_DROPS = ConcurrentHashMap.newKeySet();

    private FamiliarsSerenadeCompat() {}

    // =========================================================
    // 1) Handle Legendary Ink interacting with bard_pet
    // =========================================================
    @SubscribeEvent
    public static void onInteractBardPet(PlayerInteractEvent.EntityInteract event) {
        // Checked in every handler, so none of this logic runs without the familiars mod; the pet
        // and the spell are matched by registry id, so no familiars classes are needed.
        if (!ModList.get().isLoaded(FAM_MODID)) return;
        // Client-side events are skipped, so the cast, the ink use and the scheduling happen once,
        // on the server.
        if (event.getLevel().m_5776_()) return;

        Player player = event.getEntity();
        Entity target = event.getTarget();
        InteractionHand hand = event.getHand();

        ItemStack held = player.m_21120_(hand);
        if (held.m_41619_()) return;

        // Only Legendary Ink
        if (!held.m_150930_(ItemRegistry.INK_LEGENDARY.get())) return;

        // Check entity type by registry id
        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());
        // An unknown entity type gives a null key, and equals on null is false, so such targets
        // are ignored.
        if (!BARD_PET.equals(entityId)) return;

        // Must be a living caster
        if (!(target instanceof LivingEntity)) return;
        // The LivingEntity check lets the cast-time call below cast the target safely; the
        // IMagicEntity binding gives access to the casting methods.
        if (!(target instanceof IMagicEntity magicEntity)) return;

        // Ownership check (reflection). If we can't read it, we deny it.
        UUID ownerUUID = tryGetFamOwnerUUID(target);
        // Only the owner may use this; a missing getOwnerUUID method, a non-UUID result or any
        // failure gives null and blocks it.
        if (ownerUUID == null || !ownerUUID.equals(player.m_20148_())) return;

        // Spellranks requirement: SOUND rank == 0
        boolean soundRankOk = player.getCapability(SpellrankProvider.SPELLRANK_CAP).map(rankCap -> {
            Integer sound = rankCap.getRank(PathType.SOUND);
            // A missing capability (orElse false) or a null rank fails, and only exactly 0 passes;
            // for example, rank 1 is rejected.
            return sound != null && sound == 0;
        }).orElse(false);

        if (!soundRankOk) return;

        // Prevent double-drop / double-cast spam
        CompoundTag pd = target.getPersistentData();
        // An existing drop tick means a scroll is already scheduled; rejecting it, and any cast in
        // progress, stops one pet from queuing two drops.
        if (pd.m_128441_(PD_DROP_AT) || magicEntity.isCasting()) return;

        AbstractSpell spell = SpellRegistry.getSpell(SERENADE_SPELL);
        // An unregistered id resolves to the none() spell, which is treated as absent.
        if (spell == null || spell == SpellRegistry.none()) return;

        // Cast it (consume ink unless creative)
        magicEntity.initiateCastSpell(spell, SPELL_LEVEL);
        // The cast may not actually start, so ink is used and a drop is scheduled only when
        // isCasting confirms it.
        if (!magicEntity.isCasting()) return;

        // Players with the instabuild ability (creative) keep their ink.
        if (!player.m_150110_().f_35937_) {
            held.m_41774_(1);
        }

        // Schedule scroll drop for when casting finishes
        long now = event.getLevel().m_46467_();
        int castTime = spell.getEffectiveCastTime(SPELL_LEVEL, (LivingEntity) target);
        // Example: game time 1000 and a cast time of 40 give dropAt 1041, one tick after the cast
        // would end.
        long dropAt = now + castTime + 1;

        // Persistent data is saved with the entity, so the schedule survives unloading;
        // onEntityJoin re-registers it.
        pd.m_128356_(PD_DROP_AT, dropAt);
        pd.m_128362_(PD_DROP_OWNER, player.m_20148_());
        PENDING_DROPS.add(target.m_20148_());

        // Cancelling with SUCCESS keeps the pet's own interaction from also running.
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    // =========================================================
    // 2) Track spawned/loaded bard_pet entities that have pending drop NBT
    // =========================================================
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!ModList.get().isLoaded(FAM_MODID)) return;
        if (event.getLevel().m_5776_()) return;

        Entity e = event.getEntity();
        CompoundTag pd = e.getPersistentData();
        // Only entities that still carry a drop tick are of interest.
        if (!pd.m_128441_(PD_DROP_AT)) return;

        // Fast filter
        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
        // The key on any other entity type is stale, so it is removed and can never trigger a
        // drop.
        if (!BARD_PET.equals(entityId)) {
            // If NBT is stale (entity type changed), clear pending
            pd.m_128473_(PD_DROP_AT);
            pd.m_128473_(PD_DROP_OWNER);
            return;
        }

        // Adding a UUID that is already in the set has no effect.
        PENDING_DROPS.add(e.m_20148_());
    }

    // =========================================================
    // 3) Server tick: drop scroll when casting finishes
    // =========================================================
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Running only in the END phase does the scan once per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!ModList.get().isLoaded(FAM_MODID)) return;
        if (PENDING_DROPS.isEmpty()) return;

        MinecraftServer server = event.getServer();
        if (server == null) return;

        // The concurrent key set's iterator supports remove() during iteration.
        Iterator<UUID> it = PENDING_DROPS.iterator();
        while (it.hasNext()) {
            UUID uuid = it.next();

            // Resolve entity across all dims (UUID lookup per level).
            Entity found = null;
            ServerLevel foundLevel = null;
            // Each loaded level is searched by UUID, and the first match wins.
            for (ServerLevel level : server.m_129785_()) {
                Entity e = level.m_8791_(uuid);
                if (e != null) {
                    found = e;
                    foundLevel = level;
                    break;
                }
            }

            // The entry is dropped while the persistent data stays on the entity, so the drop
            // resumes if it joins a level again.
            if (found == null || foundLevel == null) {
                it.remove();
                continue;
            }

            CompoundTag pd = found.getPersistentData();
            if (!pd.m_128441_(PD_DROP_AT)) {
                it.remove();
                continue;
            }

            // sanity check type
            ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(found.m_6095_());
            if (!BARD_PET.equals(entityId)) {
                pd.m_128473_(PD_DROP_AT);
                pd.m_128473_(PD_DROP_OWNER);
                it.remove();
                continue;
            }

            long now = foundLevel.m_46467_();
            long dropAt = pd.m_128454_(PD_DROP_AT);
            // Not due yet; the entry stays for the next tick.
            if (now < dropAt) continue;

            AbstractSpell spell = SpellRegistry.getSpell(SERENADE_SPELL);
            // If the spell is not registered, no scroll is made, but the schedule is still cleared
            // below.
            if (spell != null && spell != SpellRegistry.none()) {
                ItemStack scroll = new ItemStack(ItemRegistry.SCROLL.get());
                ISpellContainer.createScrollContainer(spell, SPELL_LEVEL, scroll);
                // The scroll spawns 0.4 blocks above the pet's position.
                ItemEntity itemEntity =
                        new ItemEntity(foundLevel, found.m_20185_(), found.m_20186_() + 0.4, found.m_20189_(), scroll);
                // Sets a pickup delay of 20 ticks.
                itemEntity.m_32010_(20);
                foundLevel.m_7967_(itemEntity);
            }

            // Clearing both keys and the set entry makes each scheduled drop happen only once.
            pd.m_128473_(PD_DROP_AT);
            pd.m_128473_(PD_DROP_OWNER);
            it.remove();
        }
    }

    // =========================================================
    // Helpers (reflection, safe)
    // =========================================================

    /**
     * Try reading bard owner UUID from the entity via reflection.
     * Returns null if not found.
     */
    private static UUID tryGetFamOwnerUUID(Entity entity) {
        try {
            // getMethod finds only public methods, inherited ones included.
            Method m = entity.getClass().getMethod("getOwnerUUID");
            Object out = m.invoke(entity);
            if (out instanceof UUID u) return u;
            return null;
        } catch (Throwable ignored) {
            // Any failure, whether lookup, access or the invoked method throwing, is reported as
            // no owner.
            return null;
        }
    }
}
