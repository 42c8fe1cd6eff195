/*
 * Handles using the orb. On the server, a player not in creative mode must hold at least the point
 * total for level 15, which is taken before the orb is replaced. The held stack is then replaced
 * by a single stack of one of three pool items, chosen evenly at random. When points run short, a
 * red action-bar message keyed for the orb and a sound are sent, and the orb stays in hand.
 */
package net.Talrabex.spellranks.item;

import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class SlumberingCorruptionOrbItem extends Item {

    /** XP cost: the total XP points needed to reach level 15, computed once. */
    private static final int XP_COST_POINTS = totalXpAtLevel(15);

    /**
     * Suppliers delay item lookup until a roll. The constructor insists on three entries, one per
     * nextInt(3) outcome.
     */
    private final List<Supplier<Item>> rollPool;
    private final Random rng = new Random();

    @SafeVarargs
    public SlumberingCorruptionOrbItem(Properties props, Supplier<Item>... pool) {
        super(props.m_41487_(1));
        this.rollPool = List.of(pool);
        if (rollPool.size() != 3)
            throw new IllegalArgumentException("SlumberingCorruptionOrbItem must have exactly 3 pool entries");
        for (Supplier<Item> s : rollPool) Objects.requireNonNull(s, "Pool supplier cannot be null");
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack inHand = player.m_21120_(hand);

        if (!level.f_46443_) {
            final boolean creative = player.m_150110_().f_35937_;

            // ===== XP gate (server-authoritative) =====
            if (!creative) {
                // The total includes partial bar progress, not only whole levels.
                int playerTotalXp = getPlayerTotalXp(player);
                if (playerTotalXp < XP_COST_POINTS) {
                    // Not enough XP feedback
                    level.m_5594_(null, player.m_20183_(), SoundEvents.f_12507_, SoundSource.PLAYERS, 0.8f, 1.0f);
                    player.m_5661_(
                            Component.m_237110_("message.spellranks.slumbering_orb.not_enough_levels", 15)
                                    .m_130940_(ChatFormatting.RED),
                            true // show in action bar
                    );
                    // An early return leaves the XP, the hand and the pool untouched.
                    return InteractionResultHolder.m_19100_(inHand);
                }
                // Deduct once (true XP points, not integer levels)
                player.m_6756_(-XP_COST_POINTS);
            }

            // ===== Roll + replace =====
            int idx = rng.nextInt(3);
            Item resultItem = rollPool.get(idx).get();

            ItemStack replacement = new ItemStack(resultItem); // keep 1
            // Replacing the hand's stack outright consumes the orb.
            player.m_21008_(hand, replacement);

            level.m_5594_(null, player.m_20183_(), SoundEvents.f_215750_, SoundSource.PLAYERS, 1.0f, 1.0f);
        }
        // The hand is read again, so the server returns the replacement. The client, which skipped
        // the block, returns the unchanged stack.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }

    // === XP helpers ===
    private static int totalXpAtLevel(int level) {
        // Levels up to 16 are exact, e.g. 16 gives 256 + 96 = 352. Level 20 gives 1000 - 810 + 360
        // = 550 after the int cast.
        if (level <= 16) return level * level + 6 * level;
        if (level <= 31) return (int) (2.5 * level * level - 40.5 * level + 360.0);
        return (int) (4.5 * level * level - 162.5 * level + 2220.0);
    }

    private static int getPlayerTotalXp(Player player) {
        int level = player.f_36078_;
        float progress = player.f_36080_; // 0..1 within the current level bar
        int base = totalXpAtLevel(level);
        int neededForNext = player.m_36323_();
        // For example, with progress 0.5 and 37 points needed, partial is Math.round(18.5) = 19.
        int partial = Math.round(progress * neededForNext);
        return base + partial;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
        lines.add(Component.m_237113_("Right-click ").m_130940_(ChatFormatting.YELLOW)
                .m_7220_(Component.m_237113_("to awaken its true form").m_130940_(ChatFormatting.GRAY)));
    }
}
