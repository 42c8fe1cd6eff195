// Stand-in for Curios' CuriosApi: an entity's curio inventory and the finder helper.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.util.ICuriosHelper;
import top.theillusivec4.curios.common.CuriosInventory;

public final class CuriosApi {
    private static final ICuriosHelper HELPER = (entity, identifier) -> CuriosInventory.of(entity).findCurios(identifier);

    private CuriosApi() {
    }

    public static ICuriosHelper getCuriosHelper() {
        return HELPER;
    }

    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        return entity == null ? LazyOptional.empty() : LazyOptional.of(() -> CuriosInventory.of(entity));
    }
}
