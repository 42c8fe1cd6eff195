package net.Talrabex.spellranks.common.events;

import io.redspace.ironsspellbooks.api.item.IScroll;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.Talrabex.spellranks.Spellranks;
import net.Talrabex.spellranks.common.capability.ISpellrankCapability;
import net.Talrabex.spellranks.common.capability.SpellrankProvider;
import net.Talrabex.spellranks.common.model.PathType;
import net.Talrabex.spellranks.common.rules.SummonerSpellRules;
import net.Talrabex.spellranks.config.SpellranksConfig;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * When {@code restrictSpellScrollsToPlayerPaths} is enabled and a player has scrolls whose school
 * does not match any of their paths, those stacks are dropped and a red path-restriction message
 * is shown.
 * <p>
 * Players with the Summoner path may only keep scrolls of summoning spells
 * ({@link SummonerSpellRules#isSummoningSpell}).
 */
@Mod.EventBusSubscriber(modid = "spellranks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SpellScrollPathRestrictionHandler {

    private static final Component DROP_MSG = Component.m_237113_(
            "This Spell Scroll is not of your Path and thus, you cannot yield it!"
    ).m_130940_(ChatFormatting.RED);

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Player tick events fire in both phases, so acting only on END scans the inventory once
        // per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!(event.player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        if (serverPlayer.m_9236_().f_46443_) {
            return;
        }
        if (!SpellranksConfig.SERVER.restrictSpellScrollsToPlayerPaths.get()) {
            return;
        }

        // A player without the capability gets an empty set: as a non-summoner, every scroll with
        // a known path is then dropped.
        Set<PathType> allowedPaths = serverPlayer
                .getCapability(SpellrankProvider.SPELLRANK_CAP)
                .map(ISpellrankCapability::getAllRanks)
                .map(Map::keySet)
                .orElse(Collections.emptySet());

        /** Summoners keep only summoning scrolls; other players are checked against their paths. */
        boolean isSummoner = allowedPaths.contains(PathType.SUMMONER);

        Inventory inv = serverPlayer.m_150109_();
        int size = inv.m_6643_();
        for (int slot = 0; slot < size; slot++) {
            ItemStack stack = inv.m_8020_(slot);
            // Empty slots and items that are not scrolls are never touched.
            if (stack.m_41619_() || !(stack.m_41720_() instanceof IScroll)) {
                continue;
            }

            /* Determine this scroll's spell path and spell (if any). */
            ScrollSchoolInfo info = getScrollSchoolInfo(stack);
            // Scrolls whose spell or school cannot be resolved are kept, by summoners as well as
            // by others.
            if (info == null) {
                continue;
            }
            /* For non-summoners, scrolls whose school is not a known PathType are left alone. */
            if (!isSummoner && info.pathType() == null) {
                continue;
            }

            /* Summoners may only keep summoning scrolls. */
            if (isSummoner) {
                // The summoner rule overrides every other path the player holds, so a summoner
                // also loses scrolls of those paths.
                AbstractSpell spell = info.spell();
                if (spell != null && SummonerSpellRules.isSummoningSpell(spell)) {
                    continue;
                }
            } else {
                /* Non-summoner: the scroll's path must be one of the player's paths. */
                if (allowedPaths.contains(info.pathType())) {
                    continue;
                }
            }

            // The slot is emptied and the inventory marked changed before the drop, so the item is
            // never both held and dropped.
            ItemStack toDrop = stack.m_41777_();
            inv.m_6836_(slot, ItemStack.f_41583_);
            inv.m_6596_();
            serverPlayer.m_36176_(toDrop, false);
            // One message goes out per dropped stack, so several mismatched scrolls send several
            // messages in the same tick.
            serverPlayer.m_5661_(DROP_MSG.m_6881_(), true);
        }
    }

    /**
     * @param spell  the {@link AbstractSpell} in the scroll's first spell slot
     */
    private record ScrollSchoolInfo(@Nullable PathType pathType, String schoolIdPath,
                                     @Nullable AbstractSpell spell) {
    }

    /**
     * Returns null when the first slot holds no spell, the spell has no school or school id, or
     * anything throws. The pathType is null when the school id's path matches no PathType.
     */
    @Nullable
    private static ScrollSchoolInfo getScrollSchoolInfo(ItemStack scrollStack) {
        try {
            // Only the first spell slot is read; spells in later slots never affect the decision.
            SpellData spellData = ISpellContainer.get(scrollStack).getSpellAtIndex(0);
            if (spellData == null || spellData.getSpell() == null) {
                return null;
            }
            AbstractSpell spell = spellData.getSpell();
            SchoolType school = spell.getSchoolType();
            if (school == null) {
                return null;
            }
            ResourceLocation id = school.getId();
            if (id == null) {
                return null;
            }
            String schoolPath = id.m_135815_();
            PathType path = PathType.fromString(schoolPath);
            return new ScrollSchoolInfo(path, schoolPath, spell);
        } catch (Throwable t) {
            // Logged at debug level because the same unreadable stack is retried every tick while
            // it stays in the inventory.
            Spellranks.LOGGER.debug("Failed resolving scroll school/path for stack {}", scrollStack, t);
            return null;
        }
    }
}
