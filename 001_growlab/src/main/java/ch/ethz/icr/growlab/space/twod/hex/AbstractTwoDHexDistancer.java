package ch.ethz.icr.growlab.space.twod.hex;

import ch.ethz.icr.growlab.space.twod.AbstractTwoDDistancer;
import ch.ethz.icr.growlab.space.twod.TwoDSpace;

/**
 * Abstract class for two-dimensional hexagonal distancers for arbitrary location types.
 * @param <E> The type of locations that the distancer will measure distances between.
 */
public abstract class AbstractTwoDHexDistancer<E> extends AbstractTwoDDistancer<E> implements TwoDHexDistancer<E> {
    /**
     * Creates a new abstract two-dimensional distancer with the given default parameters.
     * @param defaultParameters The given default parameters.
     */
    AbstractTwoDHexDistancer(Object[] defaultParameters) {
        super(defaultParameters);
    }

    /**
     * Gets the distance between two positions in this space using the default parameters of the abstract two-
     * dimensional distancer.
     * @param space The two-dimensional hexagonal space in which the positions lie.
     * @param xPos1 The x-position of the first position.
     * @param yPos1 The y-position of the first position.
     * @param xPos2 The x-position of the second position.
     * @param yPos2 The y-position of the second position.
     * @return The distance between the two given positions.
     */
    @Override
    public double getDistance(TwoDHexSpace<E> space, int xPos1, int yPos1, int xPos2, int yPos2) {
        // Hands the defaults to the six-argument hex overload, which subclasses implement.
        return getDistance(space, xPos1, yPos1, xPos2, yPos2, getDefaultParameters());
    }

    @Override
    public double getDistance(TwoDSpace<E> space, int xPos1, int yPos1, int xPos2, int yPos2, Object[] parameters) {
        // Throws ClassCastException for a space that is not hexagonal. The cast's static type
        // makes the next call resolve to the hex overload rather than back to this method.
        TwoDHexSpace<E> hexSpace = (TwoDHexSpace<E>) space;
        return getDistance(hexSpace, xPos1, yPos1, xPos2, yPos2, parameters);
    }
}
