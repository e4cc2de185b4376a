/*
 * Measures distance as 0 between a cell and itself and 1 between any two different cells, ignoring
 * space size, wrap-around and parameters.
 */
package ch.ethz.icr.growlab.space.twod;

public class SoupTwoDDistancer<E> extends AbstractTwoDDistancer<E>
{
    public SoupTwoDDistancer()
    {
        super(new Object[0]);
    }

    @Override
    public double getDistance(final TwoDSpace<E> space,
        int xPosFrom, int yPosFrom, int xPosTo, int yPosTo, Object[] params)
    {
        if (xPosFrom == xPosTo && yPosFrom == yPosTo)
        {
            return 0.0;
        }
        else
        {
            return 1.0;
        }
    }
}
