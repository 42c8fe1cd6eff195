/*
 * Defines an invisible, unbreakable marker block whose block entity does the work through a
 * server-side ticker.
 */
package net.Talrabex.spellranks.common.block;

import javax.annotation.Nullable;

import net.Talrabex.spellranks.common.blockentity.AmethystGeodeCrabMarkerBlockEntity;
import net.Talrabex.spellranks.common.blockentity.ModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class AmethystGeodeCrabMarkerBlock extends Block implements EntityBlock {
    public AmethystGeodeCrabMarkerBlock() {
        // A hardness of -1.0 makes the block unbreakable by players, and the very large resistance
        // keeps explosions from removing it.
        super(BlockBehaviour.Properties.m_284310_().m_60910_().m_60955_().m_60913_(-1.0f, 3600000.0f));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // INVISIBLE skips model rendering, so the marker cannot be seen in the world.
        return RenderShape.INVISIBLE;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each placed marker gets its own block entity, which holds the state that tick() works
        // on.
        return new AmethystGeodeCrabMarkerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Returning no ticker on the client level means tick() runs only on the server.
        if (level.f_46443_) {
            return null;
        }
        // The ticker is given only for the marker's registered type, which makes the cast inside
        // the lambda match the entity actually passed in.
        return type == ModBlockEntities.AMETHYST_GEODE_CRAB_MARKER_BE.get()
            ? (lvl, pos, st, be) -> AmethystGeodeCrabMarkerBlockEntity.tick(lvl, pos, st, (AmethystGeodeCrabMarkerBlockEntity) be)
            : null;
    }
}
