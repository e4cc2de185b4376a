/*
 * Treats every pair of cells, including a cell with itself, as infinitely far apart, whatever the
 * coordinates or parameters.
 */
package ch.ethz.icr.growlab.space.twod;

public class JailTwoDDistancer<E> extends AbstractTwoDDistancer<E>
{
    public JailTwoDDistancer()
    {
        super(new Object[0]);
    }

    @Override
    public double getDistance(final TwoDSpace<E> space,
        int xPosFrom, int yPosFrom, int xPosTo, int yPosTo, Object[] params)
    {
        return Double.POSITIVE_INFINITY;
    }
}
