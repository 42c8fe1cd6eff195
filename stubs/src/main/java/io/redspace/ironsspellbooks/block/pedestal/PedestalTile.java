// Stand-in for ISS's PedestalTile: the pedestal's block entity, holding its displayed item.
package io.redspace.ironsspellbooks.block.pedestal;

import io.redspace.ironsspellbooks.registries.BlockRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The held item lives only in this field and is never written to the block entity's tag, so it is
 * lost on reload, unlike ISS's pedestal, which saves it.
 */
public class PedestalTile extends BlockEntity {
    private ItemStack heldItem = ItemStack.f_41583_;

    public PedestalTile(BlockPos pos, BlockState state) {
        super(BlockRegistry.PEDESTAL_TILE.get(), pos, state);
    }

    public ItemStack getHeldItem() {
        return heldItem;
    }

    public void setHeldItem(ItemStack stack) {
        heldItem = stack;
        m_6596_();
    }
}
