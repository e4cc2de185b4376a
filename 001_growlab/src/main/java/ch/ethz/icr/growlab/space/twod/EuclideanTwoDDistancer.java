/*
 * Computes the straight-line distance between two cells, taking the shorter way round on each
 * wrapping axis; the parameter array is ignored.
 */
package ch.ethz.icr.growlab.space.twod;

public class EuclideanTwoDDistancer<E> extends AbstractTwoDDistancer<E>
{
    public EuclideanTwoDDistancer()
    {
        super(new Object[0]);
    }

    @Override
    public double getDistance(final TwoDSpace<E> space,
        int xPosFrom, int yPosFrom, int xPosTo, int yPosTo, Object[] params)
    {
        int worldSizeX= space.getWorldSizeX();
        int worldSizeY = space.getWorldSizeY();

        int deltaX = Math.abs((xPosTo - xPosFrom));

        if (space.getWrapAroundX())
        {
            // Across the seam the gap is size - delta: with width 10, x = 1 to x = 9 is 8 directly
            // but 2 the other way round.
            deltaX = Math.min(deltaX, worldSizeX - deltaX);
        }

        int deltaY = Math.abs((yPosTo - yPosFrom));

        if (space.getWrapAroundY())
        {
            deltaY = Math.min(deltaY, worldSizeY - deltaY);
        }
        return Math.sqrt(Math.pow(deltaX,2)+Math.pow(deltaY,2));
    }
}
