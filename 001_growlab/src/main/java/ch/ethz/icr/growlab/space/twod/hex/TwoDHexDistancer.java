package ch.ethz.icr.growlab.space.twod.hex;

import ch.ethz.icr.growlab.space.twod.TwoDDistancer;

/**
 * A two dimensional hexagonal space distancer
 */
public interface TwoDHexDistancer<E> extends TwoDDistancer<E> {

    /**
     * Calculates the distance between two points in a two dimensional hexagonal space
     *
     * Uses hexspace coordinates for the offset parameters.
     *
     * @param dsx X-location of the displacement location, relative to source x.
     * @param dsy Y-location of the displacement location, relative to source y.
     * @return The distance between the two cells.
     */
    public double getDistance(TwoDHexSpace<E> hexSpace, int sx, int sy, int dsx, int dsy);

    /**
     * Like the overload above, plus parameters specific to the implementation; dsx and dsy stay
     * offsets from sx and sy.
     */
    public double getDistance(TwoDHexSpace<E> hexSpace, int sx, int sy, int dsx, int dsy, Object[] params);
}
