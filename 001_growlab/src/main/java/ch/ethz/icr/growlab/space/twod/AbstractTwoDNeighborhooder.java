/*
 * Adapts generic neighbourhood queries to two-dimensional grids. Element-based calls are turned
 * into x and y through the space, and calls without parameters receive the defaults given at
 * construction. Concrete subclasses implement only the two coordinate methods that take a
 * parameter array.
 */
package ch.ethz.icr.growlab.space.twod;

import ch.ethz.icr.growlab.space.AbstractNeighborhooder;
import ch.ethz.icr.growlab.space.Space;
import ch.ethz.icr.growlab.util.OrderedSet;

public abstract class AbstractTwoDNeighborhooder<E> extends AbstractNeighborhooder<E>
    implements TwoDNeighborhooder<E>
{
    protected AbstractTwoDNeighborhooder(Object[] defaultParameters)
    {
        super(defaultParameters);
    }

    @Override
    public OrderedSet<E> getNeighbors(
            final Space<E> space, E location, Object[] params)
    {
        // The space must be a TwoDSpace; any other space makes this cast throw ClassCastException,
        // as in getNumNeighbors below.
        TwoDSpace<E> twoDSpace = (TwoDSpace<E>) space;
        return getNeighbors(twoDSpace,
                twoDSpace.getX(location), twoDSpace.getY(location), params);
    }

    @Override
    public int getNumNeighbors(
            final Space<E> space, E location, Object[] params)
    {
        TwoDSpace<E> twoDSpace = (TwoDSpace<E>) space;
        return getNumNeighbors(twoDSpace,
                twoDSpace.getX(location), twoDSpace.getY(location), params);
    }

    @Override
    public OrderedSet<E> getNeighbors(
            final TwoDSpace<E> space, int xPos, int yPos)
    {
        // The defaults are the array passed to the constructor, such as the single radius of a
        // Moore neighbourhood.
        return getNeighbors(space, xPos, yPos, getDefaultParameters());
    }

    @Override
    public int getNumNeighbors(
            final TwoDSpace<E> space, int xPos, int yPos)
    {
        return getNumNeighbors(space, xPos, yPos, getDefaultParameters());
    }
}
