/*
 * Haversine distance in kilometres between two grid locations, whose latitude and longitude in
 * degrees come from the GeoTwoDSpace. For example, latitude 0 to latitude 90 at equal longitude
 * gives π/2 times 6378.137, about 10018.75 km.
 */
package ch.ethz.icr.growlab.geo;

import ch.ethz.icr.growlab.space.twod.TwoDLocation;

public class SimpleGeoTwoDDistancer implements GeoTwoDDistancer {

    @Override
    public final double getDistance(TwoDLocation from, TwoDLocation to, GeoTwoDSpace world) {
        double fromLat = Math.toRadians(world.getLatitude(from));
        double toLat = Math.toRadians(world.getLatitude(to));
        double fromLon = Math.toRadians(world.getLongitude(from));
        double toLon = Math.toRadians(world.getLongitude(to));
        return getGeodesicDistanceByCoordinate(fromLat, toLat, fromLon, toLon);
    }


    /**
     * Arguments are in radians and ordered as both latitudes, then both longitudes; swapping to
     * per-point pairs gives wrong results.
     */
    private static Double getGeodesicDistanceByCoordinate(double fromLat, double toLat, double fromLon, double toLon) {
        // Haversine formula for the central angle
        double d = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin((fromLat - toLat) / 2), 2) + Math.cos(fromLat) * Math.cos(toLat) * Math.pow(Math.sin((fromLon - toLon) / 2), 2)));

        // Converting to distances (km) using the equatorial earth radius
        return d * 6378.137;

    }


}
