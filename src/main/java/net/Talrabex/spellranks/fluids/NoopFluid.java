package net.Talrabex.spellranks.fluids;

import net.minecraftforge.fluids.ForgeFlowingFluid;

/**
 * A mage potion fluid that is never placed in the world: it only carries
 * its fluid type (name, colour) for containers and JEI.
 */
public class NoopFluid extends ForgeFlowingFluid.Source {
    /**
     * Adds no behaviour and passes the properties straight to the source fluid.
     */
    public NoopFluid(Properties properties) {
        super(properties);
    }
}
