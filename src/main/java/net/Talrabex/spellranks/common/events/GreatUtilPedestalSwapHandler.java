/*
 * Replaces a gold spell book custom-named "The Great Util" on an Iron's Spellbooks pedestal with a
 * new, initialized THE_GREAT_UTIL book, while the server config switch is on. Chunk loads and
 * right-clicks add positions to one static queue, which the server tick drains at up to sixteen
 * jobs per tick. Block breaks and explosions patch affected pedestals immediately, inside the
 * event. patchIfTarget reads and writes the pedestal's item by reflection and marks the block
 * entity's persistent data, so each pedestal is swapped at most once.
 */
package net.Talrabex.spellranks.common.events;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;

import net.Talrabex.spellranks.config.SpellranksConfig;
import net.Talrabex.spellranks.item.ModItems;
import net.Talrabex.spellranks.item.spellbooks.GreatUtilSpellBook;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "spellranks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GreatUtilPedestalSwapHandler {

    private static final ResourceLocation ISS_GOLD_BOOK_ITEM_ID = new ResourceLocation("irons_spellbooks", "gold_spell_book");
    private static final ResourceLocation ISS_PEDESTAL_BLOCK_ID = new ResourceLocation("irons_spellbooks", "pedestal");
    private static final String TARGET_CUSTOM_NAME = "The Great Util";
    /**
     * Boolean key in the block entity's persistent data. Once it is true, patchIfTarget skips that
     * pedestal for good, even if a matching book is placed on it later.
     */
    private static final String PD_PATCHED = "spellranks_great_util_swapped";

    /**
     * Caps the work per tick: 40 queued jobs run as 16, 16 and 8 over three ticks.
     */
    private static final int MAX_PATCHES_PER_TICK = 16;
    /**
     * One queue is shared by all levels, and each job carries its own level. A position may be
     * queued more than once; a repeated job stops at the flag or item checks.
     */
    private static final Deque<PatchJob> QUEUE = new ArrayDeque<>();

    private record PatchJob(ServerLevel level, BlockPos pos) {}

    private static boolean isEnabled() {
        return SpellranksConfig.SERVER.enableGreatUtilPedestalSwap.get();
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!isEnabled()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getChunk() instanceof LevelChunk chunk)) return;

        // Every pedestal block entity in the loaded chunk is queued, whatever it holds. The item
        // is checked only when the job runs.
        for (var be : chunk.m_62954_().values()) {
            if (be == null) continue;
            ResourceLocation blockId = BuiltInRegistries.f_256975_.m_7981_(be.m_58900_().m_60734_());
            if (!ISS_PEDESTAL_BLOCK_ID.equals(blockId)) continue;
            QUEUE.addLast(new PatchJob(level, be.m_58899_()));
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Turning the switch off drops all pending jobs, so they do not run if the switch is
        // turned back on.
        if (!isEnabled()) {
            QUEUE.clear();
            return;
        }

        int processed = 0;
        while (processed < MAX_PATCHES_PER_TICK && !QUEUE.isEmpty()) {
            PatchJob job = QUEUE.pollFirst();
            if (job == null) break;
            patchIfTarget(job.level(), job.pos());
            processed++;
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!isEnabled()) return;

        // The clicked position is queued without checking its block, so the swap happens at the
        // next server tick end. patchIfTarget rejects positions that are not pedestals.
        QUEUE.addLast(new PatchJob(level, event.getPos()));
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!isEnabled()) return;

        ResourceLocation blockId = BuiltInRegistries.f_256975_.m_7981_(event.getState().m_60734_());
        if (!ISS_PEDESTAL_BLOCK_ID.equals(blockId)) return;

        // A broken pedestal is patched during the event rather than queued, while its block entity
        // can still be read.
        patchIfTarget(level, event.getPos());
    }

    @SubscribeEvent
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!isEnabled()) return;

        for (BlockPos pos : event.getAffectedBlocks()) {
            ResourceLocation blockId = BuiltInRegistries.f_256975_.m_7981_(level.m_8055_(pos).m_60734_());
            if (!ISS_PEDESTAL_BLOCK_ID.equals(blockId)) continue;
            patchIfTarget(level, pos);
        }
    }

    /**
     * Checks in order: the switch, a block entity at pos, the pedestal block id, the patched flag,
     * a non-empty held item, and the name rule. Any failed check returns false with no changes.
     * Returns true only after the new book was stored and the flag set.
     */
    private static boolean patchIfTarget(ServerLevel level, BlockPos pos) {
        if (!isEnabled()) return false;

        BlockEntity be = level.m_7702_(pos);
        if (be == null) return false;

        ResourceLocation blockId = BuiltInRegistries.f_256975_.m_7981_(be.m_58900_().m_60734_());
        if (!ISS_PEDESTAL_BLOCK_ID.equals(blockId)) return false;

        CompoundTag pd = be.getPersistentData();
        if (pd.m_128471_(PD_PATCHED)) return false;

        ItemStack held = getHeldItemBestEffort(be);
        if (held.m_41619_()) return false;
        if (!shouldReplace(held)) return false;

        ItemStack replacement = new ItemStack(ModItems.THE_GREAT_UTIL.get());
        // The new book's spell container is set up only when the registered item is a
        // GreatUtilSpellBook.
        if (replacement.m_41720_() instanceof GreatUtilSpellBook book) {
            book.initializeSpellContainer(replacement);
        }

        // If no setter or field accepts the stack, the flag stays unset, so a later event or chunk
        // load can try again.
        if (!setHeldItemBestEffort(be, replacement)) {
            return false;
        }

        // The flag is written only after the item was stored, so a failed write never marks the
        // pedestal as done.
        pd.m_128379_(PD_PATCHED, true);
        be.m_6596_();
        level.m_7260_(pos, be.m_58900_(), be.m_58900_(), 3);
        return true;
    }

    /**
     * Matches only the Iron's gold_spell_book with a custom name whose text equals "The Great
     * Util" exactly, including case. An unnamed book never matches.
     */
    private static boolean shouldReplace(ItemStack stack) {
        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        if (!ISS_GOLD_BOOK_ITEM_ID.equals(itemId)) return false;
        if (!stack.m_41788_()) return false;
        return TARGET_CUSTOM_NAME.equals(stack.m_41786_().getString());
    }

    /**
     * Tries getHeldItem, getItem and getDisplayedItem, then a heldItem field. The first that
     * yields an ItemStack wins, even an empty one, so an empty stack from getHeldItem ends the
     * search. If nothing is found it returns the empty stack, which patchIfTarget treats as no
     * item.
     */
    private static ItemStack getHeldItemBestEffort(BlockEntity be) {
        String[] getterNames = {"getHeldItem", "getItem", "getDisplayedItem"};
        for (String name : getterNames) {
            ItemStack via = tryInvokeGetter(be, name);
            if (via != null) return via;
        }

        ItemStack viaField = tryGetField(be, "heldItem");
        if (viaField != null) return viaField;

        return ItemStack.f_41583_;
    }

    /**
     * Tries the setters in the same order as the getters. The first call that does not throw
     * counts as success, and the heldItem field is written only if none of the three setters
     * works.
     */
    private static boolean setHeldItemBestEffort(BlockEntity be, ItemStack stack) {
        String[] setterNames = {"setHeldItem", "setItem", "setDisplayedItem"};
        for (String name : setterNames) {
            if (tryInvokeSetter(be, name, stack)) return true;
        }
        return trySetField(be, "heldItem", stack);
    }

    private static ItemStack tryInvokeGetter(BlockEntity be, String methodName) {
        try {
            Method m = findNoArgMethod(be.getClass(), methodName);
            if (m == null) return null;
            // A method with this name but a return type other than ItemStack is skipped.
            if (!ItemStack.class.isAssignableFrom(m.getReturnType())) return null;
            m.setAccessible(true);
            Object v = m.invoke(be);
            return (v instanceof ItemStack is) ? is : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static boolean tryInvokeSetter(BlockEntity be, String methodName, ItemStack stack) {
        try {
            Method m = findOneArgMethod(be.getClass(), methodName, ItemStack.class);
            if (m == null) return false;
            m.setAccessible(true);
            m.invoke(be, stack);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static ItemStack tryGetField(BlockEntity be, String fieldName) {
        try {
            Field f = findField(be.getClass(), fieldName);
            if (f == null) return null;
            if (!ItemStack.class.isAssignableFrom(f.getType())) return null;
            f.setAccessible(true);
            Object v = f.get(be);
            return (v instanceof ItemStack is) ? is : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static boolean trySetField(BlockEntity be, String fieldName, ItemStack stack) {
        try {
            Field f = findField(be.getClass(), fieldName);
            if (f == null) return false;
            if (!ItemStack.class.isAssignableFrom(f.getType())) return false;
            f.setAccessible(true);
            f.set(be, stack);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Walks from the runtime class up through each superclass, so both private and inherited
     * methods are found, and the most specific declaration wins. Returns null when no class in the
     * chain declares the method.
     */
    private static Method findNoArgMethod(Class<?> cls, String name) {
        Class<?> c = cls;
        while (c != null) {
            try { return c.getDeclaredMethod(name); } catch (NoSuchMethodException ignored) {}
            c = c.getSuperclass();
        }
        return null;
    }

    /**
     * Matches only a method whose single parameter type is exactly ItemStack.
     */
    private static Method findOneArgMethod(Class<?> cls, String name, Class<?> arg) {
        Class<?> c = cls;
        while (c != null) {
            try { return c.getDeclaredMethod(name, arg); } catch (NoSuchMethodException ignored) {}
            c = c.getSuperclass();
        }
        return null;
    }

    private static Field findField(Class<?> cls, String fieldName) {
        Class<?> c = cls;
        while (c != null) {
            try { return c.getDeclaredField(fieldName); } catch (NoSuchFieldException ignored) {}
            c = c.getSuperclass();
        }
        return null;
    }
}
