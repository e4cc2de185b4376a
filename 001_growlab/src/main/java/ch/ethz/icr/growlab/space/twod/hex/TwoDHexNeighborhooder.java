package ch.ethz.icr.growlab.space.twod.hex;

import ch.ethz.icr.growlab.space.twod.TwoDNeighborhooder;
import ch.ethz.icr.growlab.util.OrderedSet;

/**
 * A TwoDHexNeighborhooder determines for a specific cell which cells are neighbors of that cell.
 *
 * @param <L> the type of element that the neighborhooder is made for
 */
public interface TwoDHexNeighborhooder<L> extends TwoDNeighborhooder<L> {

    /**
     * Returns all neighbors of a source location without giving custom parameters.
     *
     * This is to avoid using explicit casts of the space type.
     *
     * @param space      The hexagonal space to find neighbors on
     * @param sx         x-location of source point.
     * @param sy         y-location of source point.
     * @return the set of neighbors
     */
    public OrderedSet<L> getNeighbors(TwoDHexSpace<L> space, int sx, int sy);

    /**
     * Returns all neighbors of a source location.
     *
     * This is to avoid using explicit casts of the space type.
     *
     * @param space      The hexagonal space to find neighbors on
     * @param sx         x-location of source point.
     * @param sy         y-location of source point.
     * @param params the parameter specific to this neighborhooder
     * @return the set of neighbors
     */

    public OrderedSet<L> getNeighbors(TwoDHexSpace<L> space, int sx, int sy, Object[] params);


    /**
     * Returns the number of neighbors of a source location without giving custom parameters.
     *
     * This is to avoid using explicit casts of the space type.
     *
     * @param space      The hexagonal space to find neighbors on
     * @param sx         x-location of source point.
     * @param sy         y-location of source point.
     *
     * @return The number of neighbors
     */
    public int getNumNeighbors(TwoDHexSpace<L> space, int sx, int sy);

    /**
     * @param hexSpace The hexagonal space to find neighbors on
     * @param sx       x-location of source point.
     * @param sy       y-location of source point.
     * @param params   the parameter specific to this neighborhooder
     * @return the number of neighbors of an element located at x,y
     */

    public int getNumNeighbors(TwoDHexSpace<L> hexSpace, int sx, int sy, Object[] params);
}
