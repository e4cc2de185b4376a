/*
 * Gives every cell no neighbours: each query returns the same empty set held in a field, and the
 * count is always zero, whatever the space, coordinates and parameters.
 */
package ch.ethz.icr.growlab.space.twod;

import ch.ethz.icr.growlab.util.OrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;

public class JailTwoDNeighborhooder<E> extends AbstractTwoDNeighborhooder<E>
{
    final OrderedSet<E> neighbors = new SimpleOrderedSet<E>();

    public JailTwoDNeighborhooder()
    {
        super(new Object[0]);
    }

    @Override
    public OrderedSet<E> getNeighbors(final TwoDSpace<E> space,
        int xPos, int yPos, Object[] parameters)
    {
        return this.neighbors;
    }

    @Override
    public int getNumNeighbors(final TwoDSpace<E> space,
            int xPos, int yPos, Object[] parameters)
    {
        return 0;
    }
}
