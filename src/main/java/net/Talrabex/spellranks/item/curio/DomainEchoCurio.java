/*
 * A base Curios item that grants spell power and, on its first use, holds two rolled spells. Each
 * subclass supplies three schools, a display name and attribute multipliers. While the item is
 * worn, it applies one MULTIPLY_BASE modifier per attribute. Use checks a stack flag and the
 * player's experience, rolls two different schools of the three, picks one enabled, allowed spell
 * from each at an epic or legendary level, and saves a two-slot spell container on the stack
 * before setting the flag. On the server it then takes the experience and plays a sound for each
 * spell's school, the second one delayed through a static scheduler driven by server ticks.
 */
package net.Talrabex.spellranks.item.curio;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.spells.SpellSlot;
import io.redspace.ironsspellbooks.capabilities.magic.SpellContainer;
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.Talrabex.spellranks.common.util.EchoSpellBlocklist;
import net.Talrabex.spellranks.common.util.ThirdPartyAttributeLookup;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * Echo Curios that, on first right-click, imbue one spell from each of two distinct paths of the domain,
 * at an epic/legendary level where the spell has one.
 */
public abstract class DomainEchoCurio extends Item implements ICurioItem {
    /**
     * Boolean in the stack's tag; once it is true, use is refused and the tooltip switches to its
     * imbued text.
     */
    private static final String TAG_ASSIGNED = "spellAssigned";
    // experience points consumed when imbuing
    private static final int XP_COST = 1395;

    protected DomainEchoCurio(Properties props) { super(props); }

    @Override
    public @NotNull Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        for (Map.Entry<Attribute, Double> e : getPowerAttributes().entrySet()) {
            builder.put(e.getKey(), new AttributeModifier(uuid,
                    "domain_echo_bonus_" + niceAttrName(e.getKey()),
                    e.getValue(),
                    AttributeModifier.Operation.MULTIPLY_BASE));
        }
        return builder.build();
    }

    @Override
    public void m_7373_(@NotNull ItemStack stack, @Nullable Level worldIn, @NotNull List<Component> tooltip, @NotNull TooltipFlag flagIn) {
        // An absent flag reads as false, so a new stack shows the imbue prompt.
        boolean assigned = stack.m_41784_().m_128471_(TAG_ASSIGNED);
        if (!assigned) {
            tooltip.add(Component.m_237113_("Right-click ").m_130940_(ChatFormatting.YELLOW)
                    .m_7220_(Component.m_237113_("to imbue with ").m_130940_(ChatFormatting.GRAY))
                    .m_7220_(Component.m_237113_("two spells ").m_130940_(ChatFormatting.GOLD))
                    .m_7220_(Component.m_237113_("from the ").m_130940_(ChatFormatting.GRAY))
                    .m_7220_(Component.m_237113_(domainName() + " Domain").m_130940_(ChatFormatting.DARK_GREEN)));
            tooltip.add(Component.m_237113_("Requires Experience Points!").m_130940_(ChatFormatting.AQUA));
        } else {
            var container = ISpellContainer.get(stack);
            List<SpellSlot> active = new ArrayList<>();
            // If getActiveSpells throws, the fallback collects the non-null slots from
            // getAllSpells, and the imbued line shows only when at least one spell was found.
            try {
                active = container.getActiveSpells();
            } catch (Throwable ignored) {
                var allSpells = container.getAllSpells();
                if (allSpells != null) for (SpellSlot s : allSpells) if (s != null) active.add(s);
            }
            if (!active.isEmpty()) {
                tooltip.add(Component.m_237113_("Imbued with 2 Spells, the power of the " + domainName() + " Echo is yours to control.").m_130940_(ChatFormatting.DARK_GREEN));
            }
        }
    }

    @Override
    public @NotNull InteractionResultHolder<ItemStack> m_7203_(@NotNull Level level, @NotNull Player player, @NotNull InteractionHand hand) {
        // The checks run in order: already imbued, not enough experience, wrong school count, and
        // empty spell pool. Each one returns pass with the stack unchanged, and only the server
        // sends the red message.
        ItemStack stack = player.m_21120_(hand);
        CompoundTag tag = stack.m_41784_();

        if (tag.m_128471_(TAG_ASSIGNED)) {
            if (!level.f_46443_) player.m_5661_(Component.m_237113_("Already has imbued spells.").m_130940_(ChatFormatting.RED), true);
            return InteractionResultHolder.m_19098_(stack);
        }

        // The check and the later charge both use XP_COST, so a player who passes this check still
        // holds at least that many points when they are taken.
        if (player.f_36079_ < XP_COST) {
            if (!level.f_46443_) player.m_5661_(Component.m_237113_("Not enough experience.").m_130940_(ChatFormatting.RED), true);
            return InteractionResultHolder.m_19098_(stack);
        }

        SchoolType[] paths = getDomainSchools();
        // Exactly three schools are needed because the index rolls below assume indices 0 to 2.
        if (paths == null || paths.length != 3) {
            if (!level.f_46443_) player.m_5661_(Component.m_237113_("Domain misconfigured: expected 3 Paths for " + domainName() + ".").m_130940_(ChatFormatting.RED), true);
            return InteractionResultHolder.m_19098_(stack);
        }

        // --- Roll TWO distinct Paths
        Random rng = new Random();
        int i1 = rng.nextInt(3);
        SchoolType path1 = paths[i1];

        // pick a different second index (0..2 minus i1)
        int i2 = (i1 == 0) ? (rng.nextBoolean() ? 1 : 2)
                : (i1 == 1) ? (rng.nextBoolean() ? 0 : 2)
                : (rng.nextBoolean() ? 0 : 1);
        SchoolType path2 = paths[i2];

        // --- Build per-path pools of enabled, compatible spells
        List<AbstractSpell> pool1 = SpellRegistry.getSpellsForSchool(path1).stream()
                .filter(AbstractSpell::isEnabled)
                .filter(this::isCompatible)
                .toList();

        List<AbstractSpell> pool2 = SpellRegistry.getSpellsForSchool(path2).stream()
                .filter(AbstractSpell::isEnabled)
                .filter(this::isCompatible)
                .toList();

        // Refusing here, before anything is written, means a school with no usable spells costs
        // the player nothing.
        if (pool1.isEmpty() || pool2.isEmpty()) {
            if (!level.f_46443_) player.m_5661_(Component.m_237113_("No enabled spells found for one or more Paths in " + domainName() + ".").m_130940_(ChatFormatting.RED), true);
            return InteractionResultHolder.m_19098_(stack);
        }

        // Pick 1 spell from each pool
        AbstractSpell s1 = pool1.get(rng.nextInt(pool1.size()));
        // nextInt(size) cannot fail here because both pools were checked as non-empty.
        AbstractSpell s2 = pool2.get(rng.nextInt(pool2.size()));

        // Roll level for each spell (weighted among EPIC/LEGENDARY only)
        int level1 = pickEpicOrLegendaryLevel(s1, rng);
        int level2 = pickEpicOrLegendaryLevel(s2, rng);

        // Imbue both
        var container = new SpellContainer(2, true, true);
        container.addSpell(s1, level1, true, stack);
        container.addSpell(s2, level2, true, stack);
        container.save(stack);

        // Set after saving so that any later use stops at the first guard.
        tag.m_128379_(TAG_ASSIGNED, true);

        if (!level.f_46443_) {
            // A negative amount takes the points away, and only on the server.
            player.m_6756_(-XP_COST);

            // Sound: play path1, then path2 after the first finishes
            playAssignSoundsFor(s1, s2, level, player);

            player.m_5661_(Component.m_237113_("Spell Imbued!").m_130940_(ChatFormatting.GREEN), true);
        }
        // Sided success, which depends on level.f_46443_, the same client-side flag that guards
        // the server-only steps above.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    // --------- Abstractions ----------
    protected abstract Map<Attribute, Double> getPowerAttributes();
    protected abstract SchoolType[] getDomainSchools(); // length must be 3
    protected abstract String domainName();

    // --------- Shared helpers ----------
    protected boolean isCompatible(AbstractSpell spell) {
        // Delegates to EchoSpellBlocklist; subclasses may override it to narrow their pools
        // further.
        return EchoSpellBlocklist.isAllowed(spell);
    }

    /** Pick weighted random LEVEL among epic/legendary bands. Falls back to max level if no band found. */
    protected int pickEpicOrLegendaryLevel(AbstractSpell spell, Random rng) {
        // Clamped to at least 1 so the rarity scan looks at one or more levels. Every level in the
        // bands is equally likely, not every rarity: bands [6,8] and [10,10] give totalLevels 4,
        // where pick 0 to 2 maps to levels 6 to 8 and pick 3 skips 3 and maps to level 10.
        int maxLevel = Math.max(1, spell.getMaxLevel());
        List<int[]> ranges = rarityRanges(spell, EnumSet.of(SpellRarity.EPIC, SpellRarity.LEGENDARY), maxLevel);
        if (ranges.isEmpty()) {
            // A spell with no epic or legendary level gets its max level instead.
            return maxLevel;
        }

        int totalLevels = 0;
        for (int[] r : ranges) totalLevels += (r[1] - r[0] + 1);

        int pick = rng.nextInt(totalLevels);
        for (int[] r : ranges) {
            int across = r[1] - r[0] + 1;
            if (pick < across) return r[0] + pick;
            pick -= across;
        }
        return maxLevel;
    }

    /** Returns inclusive [min,max] level ranges where getRarity(level) is one of targets. */
    protected List<int[]> rarityRanges(AbstractSpell spell, Set<SpellRarity> targets, int maxLevel) {
        // Scans levels 1..maxLevel and groups runs of consecutive levels whose rarity is a target.
        // A getRarity that throws counts as out of band. For example, rarities E,L,R,E at levels 1
        // to 4 give [1,2] and [4,4].
        List<int[]> res = new ArrayList<>();
        int start = -1;
        for (int lvl = 1; lvl <= maxLevel; lvl++) {
            SpellRarity rar;
            try { rar = spell.getRarity(lvl); } catch (Throwable t) { rar = null; }
            boolean inBand = rar != null && targets.contains(rar);
            if (inBand) {
                if (start == -1) start = lvl;
            } else if (start != -1) {
                res.add(new int[]{start, lvl - 1});
                start = -1;
            }
        }
        // Closes a band that is still open at maxLevel, which the loop never closes itself.
        if (start != -1) res.add(new int[]{start, maxLevel});
        return res;
    }

    protected String getSchoolKey(AbstractSpell spell) {
        // The path of the school id, such as "fire", is fed to mapPathToSound. On any error it
        // returns "unknown", which maps to the default sound.
        try { return spell.getSchoolType().getId().m_135815_(); } catch (Throwable t) { return "unknown"; }
    }

    protected String capitalize(String key) {
        if (key == null || key.isEmpty()) return "Unknown";
        // Uppercases only the first character; null or empty input gives "Unknown".
        return key.substring(0, 1).toUpperCase(Locale.ROOT) + key.substring(1);
    }

    private String niceAttrName(Attribute attr) {
        // Keeps the text after the last dot of the attribute's description id, so "a.b.c" gives
        // "c" and an id with no dot is used whole. The result becomes the modifier's name.
        String id = attr.m_22087_();
        int dot = id.lastIndexOf('.');
        return dot >= 0 ? id.substring(dot + 1) : id;
    }

    // ====== DOMAIN ATTRIBUTE ACCESSORS ======
    protected static Attribute FIRE() { return AttributeRegistry.FIRE_SPELL_POWER.get(); }
    protected static Attribute ICE() { return AttributeRegistry.ICE_SPELL_POWER.get(); }
    protected static Attribute LIGHTNING() { return AttributeRegistry.LIGHTNING_SPELL_POWER.get(); }
    protected static Attribute HOLY() { return AttributeRegistry.HOLY_SPELL_POWER.get(); }
    protected static Attribute ENDER() { return AttributeRegistry.ENDER_SPELL_POWER.get(); }
    protected static Attribute BLOOD() { return AttributeRegistry.BLOOD_SPELL_POWER.get(); }
    protected static Attribute EVOCATION() { return AttributeRegistry.EVOCATION_SPELL_POWER.get(); }
    protected static Attribute NATURE() { return AttributeRegistry.NATURE_SPELL_POWER.get(); }
    /**
     * Unlike the others, this attribute comes from ThirdPartyAttributeLookup and not from
     * AttributeRegistry.
     */
    protected static Attribute AQUA() { return ThirdPartyAttributeLookup.getAquaSpellPower(); }
    protected static Attribute ELDRITCH() { return AttributeRegistry.ELDRITCH_SPELL_POWER.get(); }

    // ============================
    // Sounds: first path then second
    // ============================
    // Aqua assign sound (third-party)
    private static final ResourceLocation AQUA_ASSIGN_ID = new ResourceLocation("traveloptics", "aqua_cast_2");
    /**
     * Delay used for any sound without a measured length: 20 ticks, one second at the normal tick
     * rate.
     */
    private static final int DEFAULT_SOUND_TICKS = 20;

    // Resolve third-party sounds safely (null if not present)
    protected SoundEvent resolveExternalSound(ResourceLocation id) {
        return ForgeRegistries.SOUND_EVENTS.getValue(id);
    }

    // Base assign sound (neutral)
    protected SoundEvent defaultAssignSound() {
        return SoundEvents.f_276532_;
    }

    // Map path key -> SoundEvent (external Aqua, else the built-in cast sounds)
    protected SoundEvent mapPathToSound(String schoolKey) {
        // Keys match in any letter case, and null or unmatched keys (including "unknown") fall
        // back to defaultAssignSound. The aqua case also falls back when the external sound is not
        // registered.
        if (schoolKey == null) return defaultAssignSound();
        return switch (schoolKey.toLowerCase(Locale.ROOT)) {
            case "aqua"      -> {
                var s = resolveExternalSound(AQUA_ASSIGN_ID);
                yield s != null ? s : defaultAssignSound();
            }
            case "blood"     -> SoundRegistry.BLOOD_CAST.get();
            case "ender"     -> SoundRegistry.ENDER_CAST.get();
            case "evocation" -> SoundRegistry.EVOCATION_CAST.get();
            case "fire"      -> SoundRegistry.FIRE_CAST.get();
            case "holy"      -> SoundRegistry.HOLY_CAST.get();
            case "ice"       -> SoundRegistry.ICE_CAST.get();
            case "lightning" -> SoundRegistry.LIGHTNING_CAST.get();
            case "nature"    -> SoundRegistry.NATURE_CAST.get();
            case "eldritch"  -> SoundRegistry.LEARN_ELDRITCH_SPELL.get();
            default          -> defaultAssignSound();
        };
    }

    // -------- Delay helper so second sound waits for first to finish --------
    private static final Map<ResourceLocation, Integer> SOUND_LENGTH_TICKS = new HashMap<>();
    static {
        // External
        SOUND_LENGTH_TICKS.put(AQUA_ASSIGN_ID, 28); // ~1.4s

        // Built-in cast sounds (ticks)
        SOUND_LENGTH_TICKS.put(ForgeRegistries.SOUND_EVENTS.getKey(SoundRegistry.BLOOD_CAST.get()), 22);
        // Keys are read from the sound registry at class initialisation. Because get() on a
        // registry object needs the entry to be registered, this class must first load after those
        // sounds are registered.
        SOUND_LENGTH_TICKS.put(ForgeRegistries.SOUND_EVENTS.getKey(SoundRegistry.ENDER_CAST.get()), 20);
        SOUND_LENGTH_TICKS.put(ForgeRegistries.SOUND_EVENTS.getKey(SoundRegistry.EVOCATION_CAST.get()), 22);
        SOUND_LENGTH_TICKS.put(ForgeRegistries.SOUND_EVENTS.getKey(SoundRegistry.FIRE_CAST.get()), 20);
        SOUND_LENGTH_TICKS.put(ForgeRegistries.SOUND_EVENTS.getKey(SoundRegistry.HOLY_CAST.get()), 22);
        SOUND_LENGTH_TICKS.put(ForgeRegistries.SOUND_EVENTS.getKey(SoundRegistry.ICE_CAST.get()), 22);
        SOUND_LENGTH_TICKS.put(ForgeRegistries.SOUND_EVENTS.getKey(SoundRegistry.LIGHTNING_CAST.get()), 18);
        SOUND_LENGTH_TICKS.put(ForgeRegistries.SOUND_EVENTS.getKey(SoundRegistry.NATURE_CAST.get()), 22);
        SOUND_LENGTH_TICKS.put(ForgeRegistries.SOUND_EVENTS.getKey(SoundRegistry.LEARN_ELDRITCH_SPELL.get()), 24);
    }
    /**
     * Looks the sound's id up in SOUND_LENGTH_TICKS, e.g. LIGHTNING_CAST gives 18. An unregistered
     * or unlisted sound gives 20.
     */
    protected int getSoundDelayTicks(SoundEvent se) {
        ResourceLocation id = ForgeRegistries.SOUND_EVENTS.getKey(se);
        if (id == null) return DEFAULT_SOUND_TICKS; // safe default
        return SOUND_LENGTH_TICKS.getOrDefault(id, DEFAULT_SOUND_TICKS);
    }

    /** Tiny server-side tick scheduler (runs the given Runnable after N ticks on the *server thread*). */
    private static final class TickScheduler {
        /**
         * Keeps the level so the action can be handed to that level's server when it is due.
         */
        private static final class Task {
            final ServerLevel level;
            int ticksRemaining;
            final Runnable action;
            Task(ServerLevel level, int ticks, Runnable action) {
                this.level = level; this.ticksRemaining = ticks; this.action = action;
            }
        }
        /**
         * One static list shared by every echo item and level: schedule appends to it, and
         * onServerTick drains it.
         */
        private static final List<Task> TASKS = new ArrayList<>();
        private static boolean registered = false;

        static void schedule(ServerLevel level, int delayTicks, Runnable action) {
            // The class registers itself on the event bus on first use; registering the class
            // delivers events to its static @SubscribeEvent method. Negative delays are clamped to
            // 0.
            if (!registered) {
                MinecraftForge.EVENT_BUS.register(TickScheduler.class);
                registered = true;
            }
            TASKS.add(new Task(level, Math.max(0, delayTicks), action));
        }

        @SubscribeEvent
        public static void onServerTick(TickEvent.ServerTickEvent e) {
            // Only the END phase counts, so each task loses one tick per server tick and not two.
            if (e.phase != TickEvent.Phase.END) return;
            if (TASKS.isEmpty()) return;

            Iterator<Task> it = TASKS.iterator();
            while (it.hasNext()) {
                Task t = it.next();
                // Decrementing before the test means a delay of 20 runs on the 20th end-phase tick
                // after scheduling, while 0 and 1 both run on the next one.
                if (--t.ticksRemaining <= 0) {
                    // run on server thread
                    t.level.m_7654_().execute(t.action);
                    // Removing through the iterator lets finished tasks leave the list while it is
                    // being walked.
                    it.remove();
                }
            }
        }
    }

    // Play first-path sound at player now, then second-path after first finishes.
    protected void playAssignSoundsFor(AbstractSpell first, AbstractSpell second, Level level, Player player) {
        // Each sound is chosen from the school of its spell, not from the rolled path, though the
        // two match.
        SoundEvent s1 = mapPathToSound(getSchoolKey(first));
        SoundEvent s2 = mapPathToSound(getSchoolKey(second));

        // First sound immediate
        level.m_5594_(null, player.m_20183_(), s1, SoundSource.PLAYERS, 1.0f, 1.0f);

        // The delay comes from the first sound's length, so the second sound starts as the first
        // one ends.
        int delay = getSoundDelayTicks(s1);

        // The lambda reads the player's position when it runs, so the delayed sound plays where
        // the player stands at that moment.
        if (level instanceof ServerLevel serverLevel) {
            // Defer second sound by measured delay
            TickScheduler.schedule(serverLevel, delay, () ->
                    serverLevel.m_5594_(null, player.m_20183_(), s2, SoundSource.PLAYERS, 1.0f, 1.0f)
            );
        } else {
            // Client fallback: immediate
            level.m_5594_(null, player.m_20183_(), s2, SoundSource.PLAYERS, 1.0f, 1.0f);
        }
    }
}
