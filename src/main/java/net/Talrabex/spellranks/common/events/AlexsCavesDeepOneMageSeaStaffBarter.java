package net.Talrabex.spellranks.common.events;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.Talrabex.spellranks.common.capability.SpellrankProvider;
import net.Talrabex.spellranks.common.model.PathType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Turns an abyssal altar trade into a sea staff. A barter item offered into an empty altar is
 * tracked per altar, and the altar's output becomes one sea staff if the altar is active, a deep
 * one mage is within 12 blocks and the offering player still has aqua rank 2 or better, all within
 * the timeout.
 */
@Mod.EventBusSubscriber(modid = "spellranks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class AlexsCavesDeepOneMageSeaStaffBarter {
    private static final String ALEXSCAVES = "alexscaves";

    private static final ResourceLocation ABYSSAL_ALTAR_BLOCK_ID =
            new ResourceLocation(ALEXSCAVES, "abyssal_altar");

    private static final ResourceLocation DEEP_ONE_MAGE_ENTITY_ID =
            new ResourceLocation(ALEXSCAVES, "deep_one_mage");

    private static final ResourceLocation SEA_STAFF_ITEM_ID =
            new ResourceLocation(ALEXSCAVES, "sea_staff");

    private static final TagKey<Item> DEEP_ONE_BARTERS_TAG =
            TagKey.m_203882_(Registries.f_256913_, new ResourceLocation(ALEXSCAVES, "deep_one_barters"));

    /**
     * The comparison below is strict, so an offer made at game time 1000 still counts at 7000 and
     * is dropped at 7001.
     */
    private static final long OFFER_TIMEOUT_TICKS = 6000L; //5 min timeout

    // "pending offers": a barter item is placed into an empty altar (offering);
    // the timer starts from the inserted item, not from flipping active
    private static final Map<GlobalPos, OfferInfo> OFFERS = new HashMap<>();

    @SubscribeEvent
    public static void onRightClickAbyssalAltar(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        if (level.f_46443_) return; // server only

        // if Alex's Caves is not installed, do NOT allow registering a pending offer
        if (!ModList.get().isLoaded(ALEXSCAVES)) return;

        Player player = event.getEntity();
        if (player.m_6144_()) return; //shift is pressed

        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);

        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (!ABYSSAL_ALTAR_BLOCK_ID.equals(blockId)) return;

        BlockEntity be = level.m_7702_(pos);
        if (!(be instanceof Container container)) return;

        // input slot must currently be empty
        ItemStack altarStack = container.m_8020_(0);
        // Only an empty slot registers an offer, so clicking an altar that already holds something
        // neither creates an offer nor restarts the timer.
        if (!altarStack.m_41619_()) return;

        // Player must be holding a barter item
        ItemStack held = player.m_21120_(event.getHand());
        if (held.m_41619_()) return;
        if (!held.m_204117_(DEEP_ONE_BARTERS_TAG)) return;

        // Register pending offer; timeout measured from now (when item is placed)
        GlobalPos key = GlobalPos.m_122643_(level.m_46472_(), pos.m_7949_());
        // The offer is recorded on the click, before the altar takes the item. A new offer at the
        // same altar replaces the old one and its timer.
        OFFERS.put(key, new OfferInfo(player.m_20148_(), level.m_46467_()));
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel level)) return;

        // if Alex's Caves is not installed, do NOT allow offers to progress/complete
        if (!ModList.get().isLoaded(ALEXSCAVES)) return;

        long now = level.m_46467_();
        ResourceKey<Level> dim = level.m_46472_();

        Iterator<Map.Entry<GlobalPos, OfferInfo>> it = OFFERS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<GlobalPos, OfferInfo> entry = it.next();
            GlobalPos gpos = entry.getKey();
            OfferInfo info = entry.getValue();

            // Each level tick handles only that dimension's offers, so offers in a level that is
            // not ticking wait there without expiring.
            if (!gpos.m_122640_().equals(dim)) continue;

            // time starts when item is inserted; once expired, no conversion can ever happen
            if (now - info.gameTime() > OFFER_TIMEOUT_TICKS) {
                it.remove();
                continue;
            }

            BlockPos altarPos = gpos.m_122646_();
            BlockState state = level.m_8055_(altarPos);

            // if block changed, invalidate offer
            ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
            if (!ABYSSAL_ALTAR_BLOCK_ID.equals(blockId)) {
                it.remove();
                continue;
            }

            BlockEntity be = level.m_7702_(altarPos);
            if (!(be instanceof Container container)) {
                it.remove();
                continue;
            }

            ItemStack altarStack = container.m_8020_(0);
            // nothing in the slot yet, keep waiting
            if (altarStack.m_41619_()) {
                continue;
            }

            // if it is still the barter item, keep waiting until the altar has traded it
            boolean isBarter = altarStack.m_204117_(DEEP_ONE_BARTERS_TAG);
            if (isBarter) continue;

            // altar must be active
            if (!isActive(state)) {
                continue;
            }

            // Must be within 12 blocks of a deep_one_mage
            if (!isDeepOneMageNearby(level, altarPos, 12.0)) {
                continue; //timeout not reached, so keep checking each tick until it completes or goes over 5 minutes gameTime.
            }

            // Validate aqua rank requirement at completion time
            ServerPlayer offeringPlayer = level.m_7654_().m_6846_().m_11259_(info.playerId());
            // The rank is checked when the offer completes, not when it was made, and an offline
            // player's offer still expires on time.
            if (offeringPlayer == null) continue; //player logs out? we can try check again later

            if (!hasAquaRank2(offeringPlayer)) {
                // If they dont have it at completion time, invalidate the offer
                it.remove();
                continue;
            }

            // Spawn sea staff in the same altar input slot
            Item seaStaff = ForgeRegistries.ITEMS.getValue(SEA_STAFF_ITEM_ID);
            if (seaStaff == null) {
                it.remove();
                continue;
            }
            // This overwrites whatever the altar produced in slot 0.
            container.m_6836_(0, new ItemStack(seaStaff, 1));
            //mark dirty and sync block state to containing chunks
            be.m_6596_();
            level.m_7260_(altarPos, state, state, 3);

            // The offer is removed after converting, so each offer yields at most one staff.
            it.remove();
        }
    }

    /**
     * Lower numbers are better ranks, so ranks 0, 1 and 2 pass. A null rank or a missing
     * capability fails.
     */
    private static boolean hasAquaRank2(Player player) {
        return player.getCapability(SpellrankProvider.SPELLRANK_CAP).map(cap -> {
            Integer aqua = cap.getRank(PathType.AQUA);
            return aqua != null && aqua <= 2; // Rank 2 or better (lower number)
        }).orElse(false);
    }

    private static boolean isDeepOneMageNearby(ServerLevel level, BlockPos pos, double radius) {
        // The box is the altar block grown by the radius on every side, a cube rather than a
        // sphere, so mages near the corners count from farther than 12 blocks. Only living mages
        // count.
        AABB box = new AABB(pos).m_82400_(radius);
        return !level.m_6443_(Entity.class, box, e -> {
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
            return DEEP_ONE_MAGE_ENTITY_ID.equals(id) && e.m_6084_();
        }).isEmpty();
    }

    /**
     * The property is matched by name. A state without a boolean "active" property counts as
     * inactive, so its offers only ever expire.
     */
    private static boolean isActive(BlockState state) {
        // Find a boolean property named "active" and use its value
        for (Property<?> prop : state.m_61147_()) {
            if (prop instanceof BooleanProperty bp && "active".equals(prop.m_61708_())) {
                return state.m_61143_(bp);
            }
        }
        return false;
    }

    private record OfferInfo(UUID playerId, long gameTime) {
    }
}
