/*
 * Raises a spell's level through ModifySpellLevelEvent by the number of domain upgrade orbs on the
 * caster's equipped items that hold that spell. Each equipment slot's stack goes through
 * bonusFromStackForSpell. That method requires a non-spellbook spell container that holds the same
 * spell id and was upgraded for the slot it is worn in. It then sums the counts of those upgrade
 * entries that matchesDomainUpgrade accepts for the spell's school. Schools and upgrade types are
 * compared by the path of their ids against fixed strings, and any lookup that throws counts as no
 * bonus.
 */
package net.Talrabex.spellranks.common.events;

import io.redspace.ironsspellbooks.api.events.ModifySpellLevelEvent;
import io.redspace.ironsspellbooks.api.item.UpgradeData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellSlot;
import io.redspace.ironsspellbooks.item.SpellBook;
import io.redspace.ironsspellbooks.item.armor.UpgradeOrbType;

import net.Talrabex.spellranks.common.util.ThirdPartyAttributeLookup;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "spellranks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DomainImbueLevelBonus {
    private DomainImbueLevelBonus() {}

    @SubscribeEvent
    public static void onModifySpellLevel(ModifySpellLevelEvent event) {
        final AbstractSpell spell = event.getSpell();
        final LivingEntity entity = event.getEntity();
        // With no caster or no spell there is nothing to look up, so the level is left unchanged.
        if (entity == null || spell == null) return;

        // Bonuses from all slots add up. For example, a chestplate with two praxis_domain orbs and
        // boots with one vitalis_domain orb, both holding an ender spell, give 2, because
        // vitalis_domain does not cover ender.
        int bonusLevels = 0;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = entity.m_6844_(slot);
            // Spellbooks are excluded here, so a spellbook in a hand slot never adds levels, even
            // if it holds the spell and carries upgrades.
            bonusLevels += bonusFromStackForSpell(stack, slot.m_20751_(), spell, /*excludeSpellbooks=*/true);
        }
        if (bonusLevels != 0) event.addLevels(bonusLevels);
    }

    /**
     * Returns how many matching domain orbs one stack carries, or 0 as soon as any precondition
     * fails. When equippedSlotName is null, the slot check is skipped.
     */
    private static int bonusFromStackForSpell(ItemStack stack, String equippedSlotName,
                                              AbstractSpell targetSpell, boolean excludeSpellbooks) {
        if (stack == null || stack.m_41619_()) return 0;
        if (excludeSpellbooks && stack.m_41720_() instanceof SpellBook) return 0;
        if (!ISpellContainer.isSpellContainer(stack)) return 0;

        ISpellContainer cont = ISpellContainer.get(stack);
        if (cont == null) return 0;

        // The spell must be stored on the item itself, so orbs on gear holding other spells add
        // nothing.
        if (!containsSpell(cont, targetSpell)) return 0;

        UpgradeData upg = UpgradeData.getUpgradeData(stack);
        if (upg == UpgradeData.NONE) return 0;

        // The item counts only in the slot its upgrades were applied for, compared as exact
        // strings. An upgraded piece worn in another slot gives no bonus.
        if (equippedSlotName != null && !equippedSlotName.equals(upg.getUpgradedSlot())) return 0;

        int sum = 0;
        for (var e : upg.upgrades().entrySet()) {
            var holder = e.getKey();
            // A null count is read as zero. Entries with non-positive counts or a null holder are
            // skipped, so they never lower the total.
            int perType = e.getValue() == null ? 0 : e.getValue();
            if (perType <= 0 || holder == null) continue;
            // Each matching entry adds its full count, so an entry with count 3 adds 3 levels.
            if (matchesDomainUpgrade(holder, targetSpell)) sum += perType;
        }
        return sum;
    }

    /**
     * Decides whether one upgrade type applies to a spell's school. Each base domain covers three
     * schools, and each corrupted variant drops the school named by its suffix and covers eldritch
     * instead. Any other path gives false.
     */
    private static boolean matchesDomainUpgrade(Holder<UpgradeOrbType> holder,
                                                AbstractSpell targetSpell) {
        if (holder == null || targetSpell == null) return false;

        ResourceLocation upId = holder.m_203543_()
                .map(ResourceKey::m_135782_)
                .orElse(null);
        // A holder whose registry key is absent can't be matched and gives false.
        if (upId == null) return false;

        final String path = upId.m_135815_();
        final String school = keyOfSchool(targetSpell);
        if (school == null) return false;

        // The aqua school counts only when ThirdPartyAttributeLookup returns an attribute. Without
        // it, maelstrom_domain, corrupted_maelstrom_no_ice and corrupted_maelstrom_no_lig each
        // cover one school fewer.
        Attribute aqua = ThirdPartyAttributeLookup.getAquaSpellPower();
        boolean aquaPresent = aqua != null;

        /* ---- Спроба (Praxis) → (Evocation, Ender, Holy) ---- */
        if (path.equals("praxis_domain")) {
            return school.equals("evocation") || school.equals("ender") || school.equals("holy");
        }
        /* corrupted_praxis_no_evo → (Eldritch, Ender, Holy) */
        if (path.equals("corrupted_praxis_no_evo")) {
            return school.equals("ender") || school.equals("holy") || school.equals("eldritch");
        }
        /* corrupted_praxis_no_end → (Eldritch, Evocation, Holy) */
        if (path.equals("corrupted_praxis_no_end")) {
            return school.equals("evocation") || school.equals("holy") || school.equals("eldritch");
        }
        /* corrupted_praxis_no_hol → (Eldritch, Evocation, Ender) */
        if (path.equals("corrupted_praxis_no_hol")) {
            return school.equals("evocation") || school.equals("ender") || school.equals("eldritch");
        }

        /* ---- Vita (Vitalis) → (Nature, Fire, Blood) ---- */
        if (path.equals("vitalis_domain")) {
            return school.equals("nature") || school.equals("fire") || school.equals("blood");
        }

        /* corrupted_vitalis_no_nat → (Eldritch, Fire, Blood) */
        if (path.equals("corrupted_vitalis_no_nat")) {
            return school.equals("fire") || school.equals("blood") || school.equals("eldritch");
        }
        /* corrupted_vitalis_no_fir → (Eldritch, Nature, Blood) */
        if (path.equals("corrupted_vitalis_no_fir")) {
            return school.equals("nature") || school.equals("blood") || school.equals("eldritch");
        }
        /* corrupted_vitalis_no_blo → (Eldritch, Nature, Fire) */
        if (path.equals("corrupted_vitalis_no_blo")) {
            return school.equals("nature") || school.equals("fire") || school.equals("eldritch");
        }

        /* ---- Буря (Maelstorm) → (Ice, Lightning, Aqua) ---- */
        if (path.equals("maelstrom_domain")) {
            // Without the aqua attribute, maelstrom_domain covers only ice and lightning.
            if (aquaPresent) {
                return school.equals("ice") || school.equals("lightning") || school.equals("aqua");
            } else {
                return school.equals("ice") || school.equals("lightning");
            }
        }
        /* corrupted_maelstrom_no_ice → (Eldritch, Lightning, Aqua) */
        if (path.equals("corrupted_maelstrom_no_ice")) {
            if (aquaPresent) {
                return school.equals("lightning") || school.equals("aqua") || school.equals("eldritch");
            } else {
                return school.equals("lightning") || school.equals("eldritch");
            }
        }
        /* corrupted_maelstrom_no_lig → (Eldritch, Ice, Aqua) */
        if (path.equals("corrupted_maelstrom_no_lig")) {
            if (aquaPresent) {
                return school.equals("ice") || school.equals("aqua") || school.equals("eldritch");
            } else {
                return school.equals("ice") || school.equals("eldritch");
            }
        }
        /* corrupted_maelstrom_no_aqu → (Eldritch, Ice, Lightning) */
        if (path.equals("corrupted_maelstrom_no_aqu")) {
            // This variant never names aqua, so it does not depend on the aqua lookup.
            return school.equals("ice") || school.equals("lightning") || school.equals("eldritch");
        }

        /* інших апгрейдів ми не рахуємо тут */
        return false;
    }

    /**
     * Spells are matched by their getSpellId string, not by object identity. Null slots, null
     * spells and spells whose id can't be read are skipped, and a target without a readable id
     * matches nothing.
     */
    private static boolean containsSpell(ISpellContainer container, AbstractSpell spell) {
        String targetId = safeId(spell);
        if (targetId == null) return false;
        for (SpellSlot slot : container.getAllSpells()) {
            if (slot == null) continue;
            AbstractSpell s = slot.getSpell();
            if (s == null) continue;
            String id = safeId(s);
            if (id != null && id.equals(targetId)) return true;
        }
        return false;
    }

    /**
     * Returns the path of the spell's school id, or null when the school or its id is null or
     * reading them throws. A null result makes matchesDomainUpgrade return false.
     */
    private static String keyOfSchool(AbstractSpell spell) {
        try {
            SchoolType st = spell.getSchoolType();
            var id = (st == null) ? null : st.getId();
            return id == null ? null : id.m_135815_();
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Any Throwable from getSpellId becomes null, which containsSpell treats as no match.
     */
    private static String safeId(AbstractSpell spell) {
        try {
            return spell.getSpellId();
        } catch (Throwable t) {
            return null;
        }
    }
}
