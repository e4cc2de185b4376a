/*
 * Distance between grid positions given as coordinates; in AbstractTwoDDistancer the five-argument
 * form passes the default parameters on.
 */
package ch.ethz.icr.growlab.space.twod;

import ch.ethz.icr.growlab.space.Distancer;

public interface TwoDDistancer<E> extends Distancer<E>
{
    public double getDistance(final TwoDSpace<E> space,
        int xPosFrom, int yPosFrom, int xPosTo, int yPosTo);

    public double getDistance(final TwoDSpace<E> space,
        int xPosFrom, int yPosFrom, int xPosTo, int yPosTo, Object[] parameters);
}
