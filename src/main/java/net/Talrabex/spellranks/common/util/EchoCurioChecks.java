package net.Talrabex.spellranks.common.util;

import net.Talrabex.spellranks.item.curio.DomainEchoCurio;
import net.minecraft.world.item.ItemStack;

public final class EchoCurioChecks {
    private EchoCurioChecks() {}

    /** True for the Domain Echo curios (plain and corrupted). */
    public static boolean isEchoCurio(ItemStack stack) {
        // Null is rejected first. Any item that is a DomainEchoCurio, including its subclasses,
        // matches.
        return stack != null && !stack.m_41619_() && stack.m_41720_() instanceof DomainEchoCurio;
    }
}
