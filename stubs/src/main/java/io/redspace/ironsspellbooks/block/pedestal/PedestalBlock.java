// Stand-in for ISS's PedestalBlock: a block that displays one item in its block entity.
package io.redspace.ironsspellbooks.block.pedestal;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class PedestalBlock extends Block implements EntityBlock {
    public PedestalBlock() {
        super(BlockBehaviour.Properties.m_284310_());
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new PedestalTile(pos, state);
    }
}
