// Stand-in for Curios' SlotContext: which curio slot (type identifier, index) of which entity.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;

/**
 * Curios' record also has cosmetic and visible components.
 */
public record SlotContext(String identifier, LivingEntity entity, int index) {
}
