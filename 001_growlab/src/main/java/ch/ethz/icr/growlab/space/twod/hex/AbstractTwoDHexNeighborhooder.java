package ch.ethz.icr.growlab.space.twod.hex;

import ch.ethz.icr.growlab.space.twod.AbstractTwoDNeighborhooder;
import ch.ethz.icr.growlab.space.twod.TwoDSpace;
import ch.ethz.icr.growlab.util.OrderedSet;

/**
 * Abstract class for two-dimensional hexagonal neighborhooders for arbitrary location types.
 * @param <L> The type of locations the neighborhooder accepts.
 */
public abstract class AbstractTwoDHexNeighborhooder<L> extends AbstractTwoDNeighborhooder<L> implements
        TwoDHexNeighborhooder<L> {
    /**
     * Creates a new abstract two-dimensional hexagonal neighborhooder with the given default parameters.
     * @param defaultParameters The given default parameters.
     */
    AbstractTwoDHexNeighborhooder(Object[] defaultParameters) {
        super(defaultParameters);
    }

    /**
     * Gets the neighbors of an element at the given position in the given space. Uses the default
     * parameters for the neighborhooder.
     * @param space The given two-dimensional hexagonal space.
     * @param xPos The given x position to center the neighborhood around.
     * @param yPos The given y position to center the neighborhood around.
     * @return The set of neighboring locations.
     */
    @Override
    public OrderedSet<L> getNeighbors(TwoDHexSpace<L> space, int xPos, int yPos) {
        // Delegates to the hex overload that takes explicit parameters, which subclasses
        // implement.
        return getNeighbors(space, xPos, yPos, getDefaultParameters());
    }

    /**
     * Gets the number of neighbors of an element at the given position in the given space. Uses the default
     * parameters for the neighborhooder.
     * @param space The given two-dimensional hexagonal space.
     * @param xPos The given x position to center the neighborhood around.
     * @param yPos The given y position to center the neighborhood around.
     * @return The number of neighboring elements.
     */
    @Override
    public int getNumNeighbors(TwoDHexSpace<L> space, int xPos, int yPos) {
        // Delegates in the same way as getNeighbors above.
        return getNumNeighbors(space, xPos, yPos, getDefaultParameters());
    }

    @Override
    public OrderedSet<L> getNeighbors(TwoDSpace<L> space, int xPos, int yPos, Object[] parameters) {
        // Throws ClassCastException for a space that is not hexagonal. Because the variable's
        // static type is TwoDHexSpace, the call below picks the hex overload. Passing space
        // directly would recurse into this method.
        TwoDHexSpace<L> hexSpace = (TwoDHexSpace<L>) space;
        return getNeighbors(hexSpace, xPos, yPos, parameters);
    }

    @Override
    public int getNumNeighbors(TwoDSpace<L> space, int xPos, int yPos, Object[] parameters) {
        // Same cast and overload selection as in getNeighbors.
        TwoDHexSpace<L> hexSpace = (TwoDHexSpace<L>) space;
        return getNumNeighbors(hexSpace, xPos, yPos, parameters);
    }
}
