/*
 * Implements a single-stack drinkable potion item that grants or upgrades a spell path rank, gated
 * by quest progress. When use finishes on the server, m_5922_ derives a path key from the
 * configured path. It checks a prerequisite quest, a core quest and the player's spellrank
 * capability, then either deals lethal damage or applies nausea, darkness and stun effects. It
 * also runs spellranks and ftbquests commands and schedules particles, echo sounds or an overload
 * effect. The nested Delayed queue runs those scheduled actions; it is ticked from onServerTick,
 * which is registered on the Forge bus the first time Delayed is initialized.
 */
package net.Talrabex.spellranks.item;

import javax.annotation.Nonnull;

import net.Talrabex.spellranks.common.capability.ISpellrankCapability;
import net.Talrabex.spellranks.common.capability.SpellrankProvider;
import net.Talrabex.spellranks.common.coregate.FTBPathProgress;
import net.Talrabex.spellranks.common.model.PathType;
import net.Talrabex.spellranks.potions.MagePotionColors;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class MagePotionItem extends Item {

    /**
     * Raw path text as given to the constructor; it is normalized through derivePathKey before any
     * lookup, but passed unchanged into the spellranks command.
     */
    private final String path;
    /**
     * Rank granted by this potion; it selects the prerequisite symbol, the CR quest symbol, the
     * particle density and the overload amplifier.
     */
    private final int rank;
    /**
     * Effect durations in seconds; addEffect multiplies by 20 to get ticks and skips values of
     * zero or below.
     */
    private final int nauseaSec;
    private final int darknessSec;
    private final int stunnedSec;

    public MagePotionItem(Properties properties, String path, int rank, int nauseaSec, int darknessSec, int stunnedSec) {
        // The value 1 is passed to m_41487_ on the properties before they reach Item.
        super(properties.m_41487_(1));
        this.path = path;
        this.rank = rank;
        this.nauseaSec = nauseaSec;
        this.darknessSec = darknessSec;
        this.stunnedSec = stunnedSec;
    }

    @Override
    public int m_8105_(@Nonnull ItemStack stack) {
        return 32;
    }

    @Nonnull
    @Override
    public UseAnim m_6164_(@Nonnull ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public net.minecraft.sounds.SoundEvent m_6023_() {
        return net.minecraft.sounds.SoundEvents.f_11911_;
    }

    @Override
    public net.minecraft.sounds.SoundEvent m_6061_() {
        return net.minecraft.sounds.SoundEvents.f_11911_;
    }

    @Nonnull
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(@Nonnull Level level, @Nonnull Player player, @Nonnull InteractionHand hand) {
        // Only starts the use here; all outcome logic runs later in m_5922_ once the DRINK use
        // completes.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    @Override
    @Nonnull
    public ItemStack m_5922_(@Nonnull ItemStack stack, @Nonnull Level level, @Nonnull LivingEntity entity) {
        // Gameplay logic runs only when f_46443_ is false and the user is a Player; every other
        // caller falls through to the stack-consumption code below.
        if (!level.f_46443_ && entity instanceof Player p) {
            final String pathKey = derivePathKey(this.path);
            // Example: path "fire" at rank 2 gives symbol "MR3_FIR", which is then looked up as a
            // static field on QuestIds.
            String prereqSymbol = prerequisiteSymbolFor(pathKey, this.rank);
            String prereqIdHex = resolveQuestIdValue(prereqSymbol);
            // A null symbol (rank outside the table) means there is no prerequisite. If a symbol
            // exists, access starts false and is granted only by a completed quest, so a symbol
            // with no matching field counts as unmet.
            boolean allowed = prereqSymbol == null || prereqSymbol.isEmpty();
            if (!allowed && level instanceof ServerLevel && p instanceof ServerPlayer sp) {
                allowed = prereqIdHex != null && !prereqIdHex.isEmpty() && FTBPathProgress.isQuestCompleted(sp, prereqIdHex);
            }
            boolean corCompleted = false;
            if (level instanceof ServerLevel && p instanceof ServerPlayer sp) {
                // Core quest symbol, for example "COR_FIR" for fire; an unresolvable symbol leaves
                // corCompleted false.
                String corSymbol = "COR_" + questCodeForPath(pathKey);
                String corIdHex = resolveQuestIdValue(corSymbol);
                corCompleted = corIdHex != null && !corIdHex.isEmpty() && FTBPathProgress.isQuestCompleted(sp, corIdHex);
            }
            boolean lacksMagePath = false;
            if (p instanceof ServerPlayer sp) {
                // If the key does not parse to a PathType, lacksMagePath stays false. A missing
                // capability counts as lacking the path.
                PathType pt = PathType.fromString(pathKey);
                if (pt != null) {
                    ISpellrankCapability cap = sp.getCapability(SpellrankProvider.SPELLRANK_CAP).orElse(null);
                    lacksMagePath = cap == null || !cap.hasPath(pt);
                }
            }
            // Lethal when the prerequisite is unmet, or when it is met and the core quest is done
            // but the player has no such path in the capability.
            boolean shouldLethal = !allowed || (allowed && corCompleted && lacksMagePath);
            if (shouldLethal) {
                if (level instanceof ServerLevel sl) {
                    // The damage amount is the sum of m_21223_ and m_6103_ plus 2, under the
                    // damage type spellranks:unprepared_mage_potion from the level's registry.
                    float lethal = p.m_21223_() + p.m_6103_() + 2.0F;
                    ResourceKey<DamageType> dmgKey = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("spellranks", "unprepared_mage_potion"));
                    Holder<DamageType> holder = sl.m_9598_().m_175515_(Registries.f_268580_).m_246971_(dmgKey);
                    net.minecraft.world.damagesource.DamageSource ds = new net.minecraft.world.damagesource.DamageSource(holder);
                    p.m_6469_(ds, lethal);
                }
                // The lethal branch records the stat and shrinks the stack itself. It then returns
                // through super, so no effects, commands or empty bottle follow.
                p.m_36246_(Stats.f_12982_.m_12902_(this));
                if (!p.m_150110_().f_35937_) {
                    stack.m_41774_(1);
                }
                return super.m_5922_(stack, level, entity);
            }
            applyEffects(entity);
            MinecraftServer server = level.m_7654_();
            if (server != null && p instanceof ServerPlayer sp) {
                // Produces text such as "spellranks set <name> fire 2"; the raw path field is used
                // here, not the normalized key.
                String cmd = "spellranks set " + sp.m_36316_().getName() + " " + this.path + " " + this.rank;
                boolean runSpellranks = true;
                final PathType pt = PathType.fromString(pathKey);
                if (pt != null) {
                    ISpellrankCapability cap = sp.getCapability(SpellrankProvider.SPELLRANK_CAP).orElse(null);
                    // A player who already holds this path at a rank no greater than the potion's
                    // does not get the set command. Example: current 1 with potion rank 2 skips
                    // it, while current 3 runs it. Without the path or the capability, the command
                    // runs.
                    if (cap != null && cap.hasPath(pt)) {
                        int currentRank = cap.getRank(pt);
                        if (currentRank <= this.rank) {
                            runSpellranks = false;
                        }
                    }
                }
                if (runSpellranks) {
                    runAsServerSilently(server, cmd);
                } else if (level instanceof ServerLevel sl) {
                    // The skipped-command case schedules the path overload instead, timed to start
                    // when the stun duration ends.
                    scheduleOverloadAfterStun(sl, p, pathKey, this.rank, this.stunnedSec);
                }
                String pathCode = questCodeForPath(pathKey);
                // Example: rank 2 on "fire" resolves "CR2_FIR_1"; the ftbquests completion only
                // runs if that field exists and is non-empty.
                String questSymbol = "CR" + this.rank + "_" + pathCode + "_1";
                String questValue = resolveQuestIdValue(questSymbol);
                if (questValue != null && !questValue.isEmpty()) {
                    String ftbCmd = "ftbquests change_progress " + sp.m_36316_().getName() + " complete " + questValue;
                    runAsServerSilently(server, ftbCmd);
                }
            }
            // Repeat path-colored particles around the player while the stun lasts
            if (level instanceof ServerLevel serverLevel) {
                // Delay 0 is clamped to 1 inside Delayed.run, so the first burst appears on the
                // next server tick, then every 2 ticks.
                schedulePathParticlesWhileEffectsActive(serverLevel, p, pathKey, this.rank, 0, 2);
            }
            SoundEvent pathSound = mapPathToSound(pathKey);
            // Start the echo after 5 ticks and repeat it while effects are active, skipping the last two plays
            if (level instanceof ServerLevel serverLevel) {
                // The first echo comes after 5 ticks, then one every 20 ticks; the count is
                // computed from the effect durations as they stand at this moment.
                scheduleEchoWhileEffectsActive(serverLevel, p, pathSound, 5, 20);
            }
        }
        // Runs on both sides and after the non-lethal server path: it records the stat and, when
        // the f_35937_ ability flag is false, removes one item.
        if (entity instanceof Player player) {
            player.m_36246_(Stats.f_12982_.m_12902_(this));
            Abilities abilities = player.m_150110_();
            if (!abilities.f_35937_) {
                stack.m_41774_(1);
            }
            if (!abilities.f_35937_) {
                ItemStack bottle = new ItemStack(Items.f_42590_);
                // When the last potion was consumed, the bottle replaces the stack outright.
                // Otherwise the bottle goes through m_36054_ on the inventory, and if that returns
                // false it is handed to m_36176_.
                if (stack.m_41619_()) {
                    return bottle;
                }
                if (!player.m_150109_().m_36054_(bottle)) {
                    player.m_36176_(bottle, false);
                }
            }
        }
        return stack;
    }

    /**
     * Null or blank commands are ignored. The command is dispatched with the source from
     * m_129893_().m_81324_(), and its result is discarded.
     */
    private static void runAsServerSilently(MinecraftServer server, String raw) {
        if (server == null || raw == null || raw.isBlank()) return;
        server.m_129892_().m_230957_(server.m_129893_().m_81324_(), raw);
    }

    /**
     * Maps a path key to a three-letter quest code. Unknown keys use their first three upper-cased
     * characters, for example "wind" gives "WIN" and "ab" gives "AB". Null or empty gives "UNK".
     */
    private static String questCodeForPath(String pathKey) {
        if (pathKey == null) return "UNK";
        switch (pathKey) {
            case "evocation": return "EVO";
            case "ender": return "END";
            case "holy": return "HOL";
            case "nature": return "NAT";
            case "fire": return "FIR";
            case "blood": return "BLO";
            case "ice": return "ICE";
            case "lightning": return "LIG";
            case "aqua": return "AQU";
            case "eldritch": return "ELD";
            default:
                String k = pathKey.toUpperCase(java.util.Locale.ROOT);
                return k.isEmpty() ? "UNK" : k.substring(0, Math.min(3, k.length()));
        }
    }

    /**
     * Looks up a field on QuestIds named by the symbol and reads it statically. Strings are
     * returned directly and other values through toString. Any failure, including a null symbol, a
     * missing field or a non-static field, yields null.
     */
    private static String resolveQuestIdValue(String questSymbol) {
        try {
            java.lang.reflect.Field f = net.Talrabex.spellranks.common.quest.QuestIds.class.getDeclaredField(questSymbol);
            f.setAccessible(true);
            Object v = f.get(null);
            if (v == null) return null;
            if (v instanceof String) return (String) v;
            if (v instanceof ResourceLocation) return ((ResourceLocation) v).toString();
            return v.toString();
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Rank 0 to 4 maps to MR1..MR4 and then ORI for most paths, while eldritch goes MR1, MR2, ORI
     * for ranks 0 to 2. Other ranks give null, which m_5922_ treats as no prerequisite.
     */
    private static String prerequisiteSymbolFor(String pathKey, int rank) {
        if (pathKey == null) return null;
        String code = questCodeForPath(pathKey);
        if ("eldritch".equals(pathKey)) {
            switch (rank) {
                case 0: return "MR1_" + code;
                case 1: return "MR2_" + code;
                case 2: return "ORI_" + code;
                default: return null;
            }
        }
        switch (rank) {
            case 0: return "MR1_" + code;
            case 1: return "MR2_" + code;
            case 2: return "MR3_" + code;
            case 3: return "MR4_" + code;
            case 4: return "ORI_" + code;
            default: return null;
        }
    }

    /**
     * Each effect is added independently, and any non-positive duration field skips its effect.
     */
    private void applyEffects(LivingEntity entity) {
        if (this.nauseaSec > 0) {
            addEffect(entity, MobEffects.f_19604_, this.nauseaSec, 0);
        }
        if (this.darknessSec > 0) {
            addEffect(entity, getDarknessEffect(), this.darknessSec, 0);
        }
        if (this.stunnedSec > 0) {
            addEffect(entity, getCataclysmStunned(), this.stunnedSec, 0);
        }
    }

    /**
     * Effects are added with ambient, visible and icon flags all false. A null effect is ignored,
     * which happens when no stun id is registered.
     */
    private static void addEffect(LivingEntity entity, MobEffect effect, int seconds, int amplifier) {
        if (effect == null || seconds <= 0) {
            return;
        }
        // Example: 3 seconds become 60 ticks.
        int ticks = Math.max(1, seconds * 20);
        entity.m_7292_(new MobEffectInstance(effect, ticks, amplifier, false, false, false));
    }

    private static MobEffect getDarknessEffect() {
        return MobEffects.f_216964_;
    }

    /**
     * Tries the cataclysm ids stun, stunned and stun_effect in that order and returns the first
     * registered one, or null if none exists.
     */
    private static MobEffect getCataclysmStunned() {
        MobEffect eff = ForgeRegistries.MOB_EFFECTS.getValue(new net.minecraft.resources.ResourceLocation("cataclysm", "stun"));
        if (eff != null) return eff;
        eff = ForgeRegistries.MOB_EFFECTS.getValue(new net.minecraft.resources.ResourceLocation("cataclysm", "stunned"));
        if (eff != null) return eff;
        eff = ForgeRegistries.MOB_EFFECTS.getValue(new net.minecraft.resources.ResourceLocation("cataclysm", "stun_effect"));
        return eff;
    }


    /**
     * Sound id tried for the aqua path; if it is not registered, mapPathToSound falls back to the
     * default sound.
     */
    private static final ResourceLocation AQUA_ASSIGN_ID = new ResourceLocation("traveloptics", "aqua_cast_2");

    /**
     * Base particle count for a radius scale of 2, used as the reference point for
     * scaledCountForDensity.
     */
    private static final int BASE_COUNT_RS2 = 8;

    private static net.minecraft.sounds.SoundEvent resolveExternalSound(ResourceLocation id) {
        return ForgeRegistries.SOUND_EVENTS.getValue(id);
    }

    private static net.minecraft.sounds.SoundEvent defaultAssignSound() {
        return net.minecraft.sounds.SoundEvents.f_276532_;
    }

    /**
     * Normalizes a raw path by lower-casing and trimming it, then keeping the text after the last
     * '/', then after the last '.', then after the first ':'. Known prefixes are then mapped to
     * canonical keys. Example: "Mod/potions.Inferno_Rank" becomes "inferno_rank" and then "fire".
     * Unmatched text is returned as it stands.
     */
    private static String derivePathKey(String raw) {
        if (raw == null) return null;
        String k = raw.toLowerCase(java.util.Locale.ROOT).trim();
        if (k.contains("/")) {
            k = k.substring(k.lastIndexOf('/') + 1);
        }
        if (k.contains(".")) {
            k = k.substring(k.lastIndexOf('.') + 1);
        }
        if (k.contains(":")) {
            k = k.substring(k.indexOf(':') + 1);
        }
        // These prefix checks run in sequence, but a canonical result never starts with a later
        // prefix, so at most one remap takes effect.
        if (k.startsWith("inferno") || k.startsWith("ember") || k.startsWith("scorch")) {
            k = "fire";
        }
        if (k.startsWith("aether") || k.startsWith("void") || k.startsWith("astral")) {
            k = "ender";
        }
        if (k.startsWith("thunder") || k.startsWith("electro")) {
            k = "lightning";
        }
        if (k.startsWith("hydro") || k.startsWith("aqua")) {
            k = "aqua";
        }
        if (k.startsWith("cryo") || k.startsWith("freeze")) {
            k = "ice";
        }
        if (k.startsWith("grove") || k.startsWith("spore")) {
            k = "nature";
        }
        if (k.startsWith("shadow")) {
            k = "ender";
        }
        return k;
    }

    /**
     * Aqua uses an external registry sound with a fallback, eldritch uses a vanilla sound, and
     * most named paths use Iron's Spellbooks cast sounds. Null or unknown keys use
     * defaultAssignSound.
     */
    private static net.minecraft.sounds.SoundEvent mapPathToSound(String pathKey) {
        if (pathKey == null) return defaultAssignSound();
        switch (pathKey) {
            case "aqua": {
                net.minecraft.sounds.SoundEvent aqua = resolveExternalSound(AQUA_ASSIGN_ID);
                return aqua != null ? aqua : defaultAssignSound();
            }
            case "blood": return io.redspace.ironsspellbooks.registries.SoundRegistry.BLOOD_CAST.get();
            case "ender": return io.redspace.ironsspellbooks.registries.SoundRegistry.ENDER_CAST.get();
            case "evocation": return io.redspace.ironsspellbooks.registries.SoundRegistry.EVOCATION_CAST.get();
            case "fire": return io.redspace.ironsspellbooks.registries.SoundRegistry.FIRE_CAST.get();
            case "holy": return io.redspace.ironsspellbooks.registries.SoundRegistry.HOLY_CAST.get();
            case "ice": return io.redspace.ironsspellbooks.registries.SoundRegistry.ICE_CAST.get();
            case "lightning": return io.redspace.ironsspellbooks.registries.SoundRegistry.LIGHTNING_CAST.get();
            case "nature": return io.redspace.ironsspellbooks.registries.SoundRegistry.NATURE_CAST.get();
            case "eldritch": return net.minecraft.sounds.SoundEvents.f_215750_;
            default: return defaultAssignSound();
        }
    }

    /**
     * Plays a sound at the player's position at the first delay and again every interval after it.
     * Example: first 5, 3 additional plays and interval 20 give plays at ticks 5, 25, 45 and 65.
     * Each play is skipped if m_6084_ is false or m_213877_ is true at that moment.
     */
    private static void scheduleEchoBurst(ServerLevel serverLevel, Player player, SoundEvent sound, int firstDelayTicks, int additionalPlays, int intervalTicks) {
        Delayed.run(serverLevel, Math.max(1, firstDelayTicks), () -> {
            if (!player.m_6084_() || player.m_213877_()) return;
            serverLevel.m_5594_(null, player.m_20183_(), sound, SoundSource.PLAYERS, 1.0F, 1.0F);
        });
        for (int i = 1; i <= additionalPlays; i++) {
            final int delay = Math.max(1, firstDelayTicks + i * Math.max(1, intervalTicks));
            Delayed.run(serverLevel, delay, () -> {
                if (!player.m_6084_() || player.m_213877_()) return;
                serverLevel.m_5594_(null, player.m_20183_(), sound, SoundSource.PLAYERS, 1.0F, 1.0F);
            });
        }
    }

    /**
     * Advances the delay queue once per server tick, only in the END phase.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        Delayed.tick();
    }

    /**
     * A shared static tick-countdown queue used by all scheduling helpers in this class.
     */
    private static final class Delayed {
        private static final java.util.concurrent.ConcurrentLinkedQueue<Task> QUEUE = new java.util.concurrent.ConcurrentLinkedQueue<>();
        private static volatile boolean registered = false;
        static {
            if (!registered) {
                MinecraftForge.EVENT_BUS.register(MagePotionItem.class);
                registered = true;
            }
        }
        /**
         * Delays below 1 are raised to 1, so an action never runs inside the call that scheduled
         * it.
         */
        static void run(ServerLevel level, int ticks, Runnable action) {
            int delay = Math.max(1, ticks);
            QUEUE.add(new Task(level, delay, action));
        }
        /**
         * Decrements every pending task once per call and runs each one that reaches zero.
         * Example: run(level, 5, a) executes a on the fifth call. Exceptions from actions are
         * swallowed so one failing task does not stop the others.
         */
        static void tick() {
            if (QUEUE.isEmpty()) return;
            // Collect tasks to keep so they are not polled again during this tick
            java.util.ArrayList<Task> requeue = new java.util.ArrayList<>();
            Task t;
            // Only the snapshot size n is processed. Tasks that actions enqueue during this loop,
            // such as self-rescheduling echoes and particles, wait until the next tick.
            for (int n = QUEUE.size(); n > 0 && (t = QUEUE.poll()) != null; n--) {
                // A task whose level's server reports true from m_129918_ is dropped from the
                // queue without running.
                if (t.level.m_7654_().m_129918_()) continue;
                t.ticks--;
                if (t.ticks <= 0) {
                    try { t.action.run(); } catch (Throwable ignored) {}
                } else {
                    requeue.add(t);
                }
            }
            // Unfinished tasks are re-added only after the loop, so each is decremented at most
            // once per tick.
            if (!requeue.isEmpty()) QUEUE.addAll(requeue);
        }
        /**
         * Holds a target level, a mutable countdown in ticks and the action to run.
         */
        private static final class Task {
            final ServerLevel level;
            int ticks;
            final Runnable action;
            Task(ServerLevel level, int ticks, Runnable action) {
                this.level = level;
                this.ticks = ticks;
                this.action = action;
            }
        }
    }

    /**
     * Plays the path sound repeatedly while nausea, darkness or stun is active, stopping two plays
     * before the estimated end.
     */
    private static void scheduleEchoWhileEffectsActive(ServerLevel serverLevel, Player player, SoundEvent sound, int firstDelayTicks, int intervalTicks) {
        MobEffect stun = getCataclysmStunned();
        // Compute max remaining duration among active effects to estimate how many plays would occur
        int maxRemain = 0;
        net.minecraft.world.effect.MobEffectInstance mi;
        mi = player.m_21124_(MobEffects.f_19604_); if (mi != null) maxRemain = Math.max(maxRemain, mi.m_19557_());
        mi = player.m_21124_(MobEffects.f_216964_); if (mi != null) maxRemain = Math.max(maxRemain, mi.m_19557_());
        if (stun != null) { mi = player.m_21124_(stun); if (mi != null) maxRemain = Math.max(maxRemain, mi.m_19557_()); }
        // Estimate plays including the first check after firstDelayTicks
        int potentialPlays = (maxRemain >= firstDelayTicks) ? (1 + ((maxRemain - firstDelayTicks) / Math.max(1, intervalTicks))) : 0;
        // Continuing the example, 8 plays are made, at ticks 5, 25 and so on up to 145.
        int targetPlays = Math.max(0, potentialPlays - 2); // stop two before effects end
        if (targetPlays <= 0) return;

        final int interval = Math.max(1, intervalTicks);
        // Single-element array so the anonymous Runnable can decrement the shared counter across
        // reschedules.
        final int[] playsLeft = new int[] { targetPlays };
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (!player.m_6084_() || player.m_213877_()) return; // stop if dead/removed
                boolean active = player.m_21023_(MobEffects.f_19604_) || player.m_21023_(MobEffects.f_216964_) || (stun != null && player.m_21023_(stun));
                if (!active) return; // if all effects ended, stop early
                if (playsLeft[0] <= 0) return;
                serverLevel.m_5594_(null, player.m_20183_(), sound, SoundSource.PLAYERS, 1.0F, 1.0F);
                playsLeft[0]--;
                if (playsLeft[0] > 0) {
                    // The runnable reschedules itself; the chain ends when the player dies or is
                    // removed, all effects end, or the counter reaches zero.
                    Delayed.run(serverLevel, interval, this);
                }
            }
        };
        Delayed.run(serverLevel, Math.max(1, firstDelayTicks), tick);
    }

    /**
     * The chain repeats until stun is gone, with no fixed count. Nothing is scheduled at all when
     * no stun effect is registered.
     */
    private static void schedulePathParticlesWhileEffectsActive(ServerLevel serverLevel, Player player, String pathKey, int rank, int firstDelayTicks, int intervalTicks) {
        final MobEffect stun = getCataclysmStunned();
        if (stun == null) return;
        final int interval = Math.max(1, intervalTicks);
        final org.joml.Vector3f rgb = colorForPath(pathKey);
        // Particle counts are fixed once here. Example for rank 2: scale 4, then 8 × 16/4 = 32,
        // then 32 × 0.3 = 9.6, which rounds to 10 per burst. Rank 4 gives scale 1, then ceil(2) =
        // 2, then 7.
        final float radiusScale = radiusScaleForRank(rank);
        final int baseCount = scaledCountForDensity(radiusScale, BASE_COUNT_RS2);
        final int count = adjustCountForRank(baseCount, rank);
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (!player.m_6084_() || player.m_213877_()) return;
                if (!player.m_21023_(stun)) return; // stop immediately once stun is gone
                spawnEndermanStyleBurst(serverLevel, player, rgb, count, 1.2F, radiusScale);
                // schedule next while stun remains
                Delayed.run(serverLevel, interval, this);
            }
        };
        Delayed.run(serverLevel, Math.max(0, firstDelayTicks), tick);
    }

    private static float radiusScaleForRank(int rank) {
        // Ranks are clamped to 0..4 before shifting, so negative or large ranks give scale 16 or
        // 1.
        int clamped = Math.max(0, Math.min(4, rank));
        // 0 -> 16, 1 -> 8, 2 -> 4, 3 -> 2, 4 -> 1
        return 1 << (4 - clamped);
    }

    private static int scaledCountForDensity(float radiusScale, int baseAtRS2) {
        // Density grows with the square of the scale relative to 2. Example: scale 16 gives a
        // factor of 64, so 8 × 64 = 512 before the rank multiplier.
        double factor = (radiusScale * radiusScale) / 4.0; // RS2 normalization
        return Math.max(1, (int) Math.ceil(baseAtRS2 * factor));
    }

    /**
     * Spawns dust at random points in a box centred horizontally on the player: the width is
     * m_20205_ (at least 0.6) times the radius scale, and the height runs from 0.9 of m_20206_ (at
     * least 1.0) upward from the feet. Each particle gets a small upward drift.
     */
    private static void spawnEndermanStyleBurst(ServerLevel level, Player player, org.joml.Vector3f rgb, int count, float dustScale, float radiusScale) {
        double baseW = Math.max(0.6, player.m_20205_());
        double baseH = Math.max(1.0, player.m_20206_() * 0.9);
        double w = baseW * Math.max(1.0, radiusScale);
        net.minecraft.util.RandomSource rnd = player.m_217043_();
        net.minecraft.core.particles.DustParticleOptions opts = new net.minecraft.core.particles.DustParticleOptions(new org.joml.Vector3f(rgb), dustScale);
        for (int i = 0; i < count; i++) {
            double x = player.m_20185_() + (rnd.m_188500_() - 0.5) * w;
            double y = player.m_20186_() + rnd.m_188500_() * baseH;
            double z = player.m_20189_() + (rnd.m_188500_() - 0.5) * w;
            double dx = (rnd.m_188500_() - 0.5) * 0.02;
            double dy = 0.02 + rnd.m_188500_() * 0.02;
            double dz = (rnd.m_188500_() - 0.5) * 0.02;
            // Each call sends one particle with explicit offsets and speed 0, so the per-particle
            // position and drift are set here rather than by the spread.
            level.m_8767_(opts, x, y, z, 1, dx, dy, dz, 0.0);
        }
    }

    // Per-rank particle density multipliers
    private static final double[] RANK_DENSITY_MULT = new double[] {0.175D, 0.25D, 0.3D, 0.75D, 3.5D};

    /**
     * Ranks outside the array use multiplier 1.0. The rounded result is clamped to between 1 and
     * Integer.MAX_VALUE, so a count is never zero.
     */
    private static int adjustCountForRank(int count, int rank) {
        double m = (rank >= 0 && rank < RANK_DENSITY_MULT.length) ? RANK_DENSITY_MULT[rank] : 1.0D;
        double scaled = count * m;
        long v = Math.round(scaled);
        if (v < 1L) v = 1L;
        if (v > Integer.MAX_VALUE) v = Integer.MAX_VALUE;
        return (int) v;
    }
    /**
     * Unpacks a 0xRRGGBB integer into 0..1 float channels; unknown paths give 0xFFFFFF, which
     * becomes (1, 1, 1).
     */
    private static org.joml.Vector3f colorForPath(String pathKey) {
        int rgb = tryResolveColorFromMagePotionColors(pathKey);
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        return new org.joml.Vector3f(r / 255.0F, g / 255.0F, b / 255.0F);
    }

    private static int tryResolveColorFromMagePotionColors(String pathKey) {
        switch (pathKey == null ? "" : pathKey) {
            case "evocation": return MagePotionColors.COLOR_EVOCATION;
            case "ender": return MagePotionColors.COLOR_ENDER;
            case "holy": return MagePotionColors.COLOR_HOLY;
            case "nature": return MagePotionColors.COLOR_NATURE;
            case "fire": return MagePotionColors.COLOR_FIRE;
            case "blood": return MagePotionColors.COLOR_BLOOD;
            case "ice": return MagePotionColors.COLOR_ICE;
            case "lightning": return MagePotionColors.COLOR_LIGHTNING;
            case "aqua": return MagePotionColors.COLOR_AQUA;
            case "eldritch": return MagePotionColors.COLOR_ELDRITCH;
            default: return 0xFFFFFF;
        }
    }

    /**
     * Applies a two-minute overload effect whose amplifier falls as the rank rises: rank 0 gives 4
     * and rank 4 or above gives 0. It is timed to start once the stun's length has passed.
     */
    private void scheduleOverloadAfterStun(ServerLevel serverLevel, Player player, String pathKey, int potionRank, int stunnedSeconds) {
        int amp = switch (potionRank) {
            case 0 -> 4; // level V
            case 1 -> 3; // level IV
            case 2 -> 2; // level III
            case 3 -> 1; // level II
            default -> 0; // level I
        };
        final int duration = 2400; // 2 minutes
        // Apply once the stun has worn off
        int delay = Math.max(1, stunnedSeconds * 20);
        Runnable apply = () -> {
            if (!player.m_6084_() || player.m_213877_()) return;
            // Null or unknown path keys produce no instance, so nothing is applied.
            net.minecraft.world.effect.MobEffectInstance inst = switch (pathKey == null ? "" : pathKey) {
                case "evocation" -> new net.minecraft.world.effect.MobEffectInstance(net.Talrabex.spellranks.common.effect.ModMobEffects.EVOCATION_OVERLOAD.get(), duration, amp, false, false, true);
                case "ender" -> new net.minecraft.world.effect.MobEffectInstance(net.Talrabex.spellranks.common.effect.ModMobEffects.ENDER_OVERLOAD.get(), duration, amp, false, false, true);
                case "holy" -> new net.minecraft.world.effect.MobEffectInstance(net.Talrabex.spellranks.common.effect.ModMobEffects.HOLY_OVERLOAD.get(), duration, amp, false, false, true);
                case "nature" -> new net.minecraft.world.effect.MobEffectInstance(net.Talrabex.spellranks.common.effect.ModMobEffects.NATURE_OVERLOAD.get(), duration, amp, false, false, true);
                case "fire" -> new net.minecraft.world.effect.MobEffectInstance(net.Talrabex.spellranks.common.effect.ModMobEffects.FIRE_OVERLOAD.get(), duration, amp, false, false, true);
                case "blood" -> new net.minecraft.world.effect.MobEffectInstance(net.Talrabex.spellranks.common.effect.ModMobEffects.BLOOD_OVERLOAD.get(), duration, amp, false, false, true);
                case "ice" -> new net.minecraft.world.effect.MobEffectInstance(net.Talrabex.spellranks.common.effect.ModMobEffects.ICE_OVERLOAD.get(), duration, amp, false, false, true);
                case "lightning" -> new net.minecraft.world.effect.MobEffectInstance(net.Talrabex.spellranks.common.effect.ModMobEffects.LIGHTNING_OVERLOAD.get(), duration, amp, false, false, true);
                case "aqua" -> new net.minecraft.world.effect.MobEffectInstance(net.Talrabex.spellranks.common.effect.ModMobEffects.AQUA_OVERLOAD.get(), duration, amp, false, false, true);
                case "eldritch" -> new net.minecraft.world.effect.MobEffectInstance(net.Talrabex.spellranks.common.effect.ModMobEffects.ELDRITCH_OVERLOAD.get(), duration, amp, false, false, true);
                default -> null;
            };
            if (inst != null) {
                // Ensure no overlapping instance competes
                player.m_21195_(inst.m_19544_());
                player.m_7292_(inst);
            }
        };
        // The apply step re-checks m_6084_ and m_213877_ when it fires, since the player may have
        // died or left during the wait.
        Delayed.run(serverLevel, delay, apply);
    }
}
