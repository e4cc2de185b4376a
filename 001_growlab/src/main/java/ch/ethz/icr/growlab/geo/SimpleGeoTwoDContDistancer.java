/*
 * Great-circle distance in kilometres between two elements of a continuous space, using the
 * haversine formula. The space's x is read as longitude and y as latitude, both in degrees. The
 * params are ignored, so the shorter overload just passes null. For example, (0, 0) to (1, 0)
 * gives 0.017453 radians times 6378.137, about 111.32 km.
 */
package ch.ethz.icr.growlab.geo;

import ch.ethz.icr.growlab.space.cont.AbstractTwoDContDistancer;
import ch.ethz.icr.growlab.space.cont.TwoDContSpace;

public class SimpleGeoTwoDContDistancer<E> extends AbstractTwoDContDistancer<E> {

    @Override
    public double getDistance(TwoDContSpace<E> twoDContSpace, E from, E to) {
        return getDistance(twoDContSpace, from, to, null);
    }

    @Override
    public double getDistance(TwoDContSpace<E> twoDContSpace, E from, E to, Object[] params) {


        double fromLon = Math.toRadians(twoDContSpace.getX(from));
        double fromLat = Math.toRadians(twoDContSpace.getY(from));
        double toLon = Math.toRadians(twoDContSpace.getX(to));
        double toLat = Math.toRadians(twoDContSpace.getY(to));

        // Haversine formula for the central angle
        double d = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin((fromLat - toLat) / 2), 2) + Math.cos(fromLat) * Math.cos(toLat) * Math.pow(Math.sin((fromLon - toLon) / 2), 2)));

        // Converting to distances (km) using the equatorial earth radius
        return d * 6378.137;


    }


}
