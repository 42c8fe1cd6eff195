// Stand-in for Curios' ICuriosItemHandler: an entity's curio slots by type; equips and finds stacks.
package top.theillusivec4.curios.api.type.capability;

import java.util.List;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotResult;

public interface ICuriosItemHandler {
    int getSlots(String identifier);

    ItemStack getStackInSlot(String identifier, int index);

    void setEquippedCurio(String identifier, int index, ItemStack stack);

    List<SlotResult> findCurios(String identifier);
}
