// Stand-in for Curios' ICuriosHelper: finds the stacks an entity wears in the slots of one type.
package top.theillusivec4.curios.api.type.util;

import java.util.List;
import net.minecraft.world.entity.LivingEntity;
import top.theillusivec4.curios.api.SlotResult;

public interface ICuriosHelper {
    List<SlotResult> findCurios(LivingEntity entity, String identifier);
}
