package ch.ethz.icr.growlab.space.twod.hex;

import ch.ethz.icr.growlab.space.twod.TwoDSpace;

/**
 * A two dimensional hexagonal space used by layers
 *
 * All cells of the grid should:
 * 1. have 6 neighbors
 * 2. share one of edge with six neighbors
 * 3. have the same shape and size (except for the cells on the periphery)
 *
 * @param <L> The generic element type
 */
public interface TwoDHexSpace<L> extends TwoDSpace<L> {

    /**
     * The orientation of a hexagonal space: either vertical or horizontal.
     */
    public enum ORIENTATION {

        /**
         * Renaming a constant changes its name() and breaks every reference to it.
         */
        VERTIVAL,
        HORIZONTAL
    }

    public ORIENTATION getOrientation();
}
