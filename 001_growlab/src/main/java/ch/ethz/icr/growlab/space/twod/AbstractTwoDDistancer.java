/*
 * Adapts the generic distance interface to two-dimensional grids by turning elements into x and y
 * coordinates and filling in default parameters, so concrete distancers implement only the
 * six-argument coordinate method.
 */
package ch.ethz.icr.growlab.space.twod;

import ch.ethz.icr.growlab.space.AbstractDistancer;
import ch.ethz.icr.growlab.space.Space;

public abstract class AbstractTwoDDistancer<E> extends AbstractDistancer<E>
    implements TwoDDistancer<E>
{
    protected AbstractTwoDDistancer(Object[] defaultParameters)
    {
        super(defaultParameters);
    }

    @Override
    public double getDistance(final TwoDSpace<E> space,
        int xPosFrom, int yPosFrom, int xPosTo, int yPosTo)
    {
        return getDistance(space, xPosFrom, yPosFrom, xPosTo, yPosTo, getDefaultParameters());
    }

    @Override
    public double getDistance(
        final Space<E> space, E from, E to, Object[] params)
    {
        // The cast throws ClassCastException when the space is not a TwoDSpace.
        TwoDSpace<E> twoDSpace = (TwoDSpace<E>) space;
        return getDistance(twoDSpace,
                twoDSpace.getX(from), twoDSpace.getY(from),
                twoDSpace.getX(to), twoDSpace.getY(to), params);
    }
}
