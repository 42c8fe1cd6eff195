/*
 * Defines upgrade-orb items whose tooltip lists the spell-power bonuses of one school group, and
 * they are built only through static factory methods. Each factory pairs an orb type key and item
 * properties with a supplier of five fixed tooltip lines. It hands all three to the private
 * constructor, which passes the first two to the superclass and keeps the supplier. When a tooltip
 * is built, the overriding method calls that supplier and appends its lines to the list it was
 * given. The corrupted factories reuse a base group's layout, dropping one school and adding
 * Eldritch.
 */
package net.Talrabex.spellranks.item;

import com.google.common.collect.ImmutableList;

import io.redspace.ironsspellbooks.item.UpgradeOrbItem;
import io.redspace.ironsspellbooks.item.armor.UpgradeOrbType;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Upgrade orbs for SpellRanks domains, each showing the spell power bonuses it grants in its tooltip.
 */
public class DomainUpgradeOrbItem extends UpgradeOrbItem {
    /**
     * Called on each tooltip build rather than held as a list. Each call to a factory's lambda
     * returns a new immutable five-line list, and the tooltip gains those elements through addAll,
     * so the supplied list itself is never modified.
     */
    private final Supplier<List<Component>> extraLines;

    /**
     * Every factory builds the same five-line shape: a spacer holding a single space, a gray
     * header, then three blue +5% lines. The spacer's string is not empty, so the tooltip filter's
     * empty-line check never removes it. The text is fixed and is not read from orbType, so
     * nothing here keeps the shown schools in step with the orb type passed in.
     */
    public static DomainUpgradeOrbItem praxis(ResourceKey<UpgradeOrbType> orbType, Item.Properties props) {
        return new DomainUpgradeOrbItem(orbType, props, () -> ImmutableList.of(
                Component.m_237113_(" "),
                Component.m_237113_("When used for Upgrade:").m_130940_(ChatFormatting.GRAY),
                Component.m_237113_("+5% Evocation Spell Power").m_130940_(ChatFormatting.BLUE),
                Component.m_237113_("+5% Ender Spell Power").m_130940_(ChatFormatting.BLUE),
                Component.m_237113_("+5% Holy Spell Power").m_130940_(ChatFormatting.BLUE)
        ));
    }

    /**
     * Same layout as praxis, naming the Nature, Fire and Blood schools.
     */
    public static DomainUpgradeOrbItem vitalis(ResourceKey<UpgradeOrbType> orbType, Item.Properties props) {
        return new DomainUpgradeOrbItem(orbType, props, () -> ImmutableList.of(
                Component.m_237113_(" "),
                Component.m_237113_("When used for Upgrade:").m_130940_(ChatFormatting.GRAY),
                Component.m_237113_("+5% Nature Spell Power").m_130940_(ChatFormatting.BLUE),
                Component.m_237113_("+5% Fire Spell Power").m_130940_(ChatFormatting.BLUE),
                Component.m_237113_("+5% Blood Spell Power").m_130940_(ChatFormatting.BLUE)
        ));
    }

    /**
     * Same layout, naming the Ice, Lightning and Aqua schools.
     */
    public static DomainUpgradeOrbItem maelstrom(ResourceKey<UpgradeOrbType> orbType, Item.Properties props) {
        return new DomainUpgradeOrbItem(orbType, props, () -> ImmutableList.of(
                Component.m_237113_(" "),
                Component.m_237113_("When used for Upgrade:").m_130940_(ChatFormatting.GRAY),
                Component.m_237113_("+5% Ice Spell Power").m_130940_(ChatFormatting.BLUE),
                Component.m_237113_("+5% Lightning Spell Power").m_130940_(ChatFormatting.BLUE),
                Component.m_237113_("+5% Aqua Spell Power").m_130940_(ChatFormatting.BLUE)
        ));
    }

    /**
     * Drops Evocation from the praxis set, keeps Ender and Holy in their order, and puts Eldritch
     * in the last slot.
     */
    public static DomainUpgradeOrbItem corrupted_praxis_no_evo(ResourceKey<UpgradeOrbType> orbType, Item.Properties props) {
        return new DomainUpgradeOrbItem(orbType, props, () -> ImmutableList.of(
                Component.m_237113_(" "),
                Component.m_237113_("When used for Upgrade:").m_130940_(ChatFormatting.GRAY),
                Component.m_237113_("+5% Ender Spell Power").m_130940_(ChatFormatting.BLUE),
                Component.m_237113_("+5% Holy Spell Power").m_130940_(ChatFormatting.BLUE),
                Component.m_237113_("+5% Eldritch Spell Power").m_130940_(ChatFormatting.BLUE)
        ));
    }

    /**
     * Drops Ender, leaving Evocation and Holy before Eldritch.
     */
    public static DomainUpgradeOrbItem corrupted_praxis_no_end(ResourceKey<UpgradeOrbType> orbType, Item.Properties props) {
        return new DomainUpgradeOrbItem(orbType, props, () -> ImmutableList.of(
                Component.m_237113_(" "),
                Component.m_237113_("When used for Upgrade:").m_130940_(ChatFormatting.GRAY),
                Component.m_237113_("+5% Evocation Spell Power").m_130940_(ChatFormatting.BLUE),
                Component.m_237113_("+5% Holy Spell Power").m_130940_(ChatFormatting.BLUE),
                Component.m_237113_("+5% Eldritch Spell Power").m_130940_(ChatFormatting.BLUE)
        ));
    }

    /**
     * Drops Holy, leaving Evocation and Ender before Eldritch.
     */
    public static DomainUpgradeOrbItem corrupted_praxis_no_hol(ResourceKey<UpgradeOrbType> orbType, Item.Properties props) {
        return new DomainUpgradeOrbItem(orbType, props, () -> ImmutableList.of(
                Component.m_237113_(" "),
                Component.m_237113_("When used for Upgrade:").m_130940_(ChatFormatting.GRAY),
                Component.m_237113_("+5% Evocation Spell Power").m_130940_(ChatFormatting.BLUE),
                Component.m_237113_("+5% Ender Spell Power").m_130940_(ChatFormatting.BLUE),
                Component.m_237113_("+5% Eldritch Spell Power").m_130940_(ChatFormatting.BLUE)
        ));
    }

    /**
     * Vitalis set without Nature: Fire, Blood, then Eldritch.
     */
    public static DomainUpgradeOrbItem corrupted_vitalis_no_nat(ResourceKey<UpgradeOrbType> orbType, Item.Properties props) {
        return new DomainUpgradeOrbItem(orbType, props, () -> ImmutableList.of(
                Component.m_237113_(" "),
                Component.m_237113_("When used for Upgrade:").m_130940_(ChatFormatting.GRAY),
                Component.m_237113_("+5% Fire Spell Power").m_130940_(ChatFormatting.BLUE),
                Component.m_237113_("+5% Blood Spell Power").m_130940_(ChatFormatting.BLUE),
                Component.m_237113_("+5% Eldritch Spell Power").m_130940_(ChatFormatting.BLUE)
        ));
    }

    /**
     * Vitalis set without Fire: Nature, Blood, then Eldritch.
     */
    public static DomainUpgradeOrbItem corrupted_vitalis_no_fir(ResourceKey<UpgradeOrbType> orbType, Item.Properties props) {
        return new DomainUpgradeOrbItem(orbType, props, () -> ImmutableList.of(
                Component.m_237113_(" "),
                Component.m_237113_("When used for Upgrade:").m_130940_(ChatFormatting.GRAY),
                Component.m_237113_("+5% Nature Spell Power").m_130940_(ChatFormatting.BLUE),
                Component.m_237113_("+5% Blood Spell Power").m_130940_(ChatFormatting.BLUE),
                Component.m_237113_("+5% Eldritch Spell Power").m_130940_(ChatFormatting.BLUE)
        ));
    }

    /**
     * Vitalis set without Blood: Nature, Fire, then Eldritch.
     */
    public static DomainUpgradeOrbItem corrupted_vitalis_no_blo(ResourceKey<UpgradeOrbType> orbType, Item.Properties props) {
        return new DomainUpgradeOrbItem(orbType, props, () -> ImmutableList.of(
                Component.m_237113_(" "),
                Component.m_237113_("When used for Upgrade:").m_130940_(ChatFormatting.GRAY),
                Component.m_237113_("+5% Nature Spell Power").m_130940_(ChatFormatting.BLUE),
                Component.m_237113_("+5% Fire Spell Power").m_130940_(ChatFormatting.BLUE),
                Component.m_237113_("+5% Eldritch Spell Power").m_130940_(ChatFormatting.BLUE)
        ));
    }

    /**
     * Maelstrom set without Ice: Lightning, Aqua, then Eldritch.
     */
    public static DomainUpgradeOrbItem corrupted_maelstrom_no_ice(ResourceKey<UpgradeOrbType> orbType, Item.Properties props) {
        return new DomainUpgradeOrbItem(orbType, props, () -> ImmutableList.of(
                Component.m_237113_(" "),
                Component.m_237113_("When used for Upgrade:").m_130940_(ChatFormatting.GRAY),
                Component.m_237113_("+5% Lightning Spell Power").m_130940_(ChatFormatting.BLUE),
                Component.m_237113_("+5% Aqua Spell Power").m_130940_(ChatFormatting.BLUE),
                Component.m_237113_("+5% Eldritch Spell Power").m_130940_(ChatFormatting.BLUE)
        ));
    }

    /**
     * Maelstrom set without Lightning: Ice, Aqua, then Eldritch.
     */
    public static DomainUpgradeOrbItem corrupted_maelstrom_no_lig(ResourceKey<UpgradeOrbType> orbType, Item.Properties props) {
        return new DomainUpgradeOrbItem(orbType, props, () -> ImmutableList.of(
                Component.m_237113_(" "),
                Component.m_237113_("When used for Upgrade:").m_130940_(ChatFormatting.GRAY),
                Component.m_237113_("+5% Ice Spell Power").m_130940_(ChatFormatting.BLUE),
                Component.m_237113_("+5% Aqua Spell Power").m_130940_(ChatFormatting.BLUE),
                Component.m_237113_("+5% Eldritch Spell Power").m_130940_(ChatFormatting.BLUE)
        ));
    }

    /**
     * Maelstrom set without Aqua: Ice, Lightning, then Eldritch.
     */
    public static DomainUpgradeOrbItem corrupted_maelstrom_no_aqu(ResourceKey<UpgradeOrbType> orbType, Item.Properties props) {
        return new DomainUpgradeOrbItem(orbType, props, () -> ImmutableList.of(
                Component.m_237113_(" "),
                Component.m_237113_("When used for Upgrade:").m_130940_(ChatFormatting.GRAY),
                Component.m_237113_("+5% Ice Spell Power").m_130940_(ChatFormatting.BLUE),
                Component.m_237113_("+5% Lightning Spell Power").m_130940_(ChatFormatting.BLUE),
                Component.m_237113_("+5% Eldritch Spell Power").m_130940_(ChatFormatting.BLUE)
        ));
    }

    /**
     * Private, so the factories are the only way to create an instance and every instance carries
     * one of their fixed line suppliers. A null supplier would not fail here but at the first
     * tooltip build, when get is called on it.
     */
    private DomainUpgradeOrbItem(ResourceKey<UpgradeOrbType> orbType, Item.Properties props, Supplier<List<Component>> extraLines) {
        // The superclass takes the properties first and the orb type second, the reverse of this
        // constructor's parameter order.
        super(props, orbType);
        this.extraLines = extraLines;
    }

    /**
     * Appends the supplier's lines after whatever the list already holds and does not call the
     * superclass version. The world argument may be null, and it is not read here.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        // ISS's own upgrade tooltip block is removed separately by DomainUpgradeOrbTooltipFilter.
        tooltip.addAll(this.extraLines.get());
    }
}
