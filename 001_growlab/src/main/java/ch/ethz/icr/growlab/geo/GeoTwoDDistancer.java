/*
 * Contract for a distance between two grid locations within a GeoTwoDSpace.
 */
package ch.ethz.icr.growlab.geo;

import ch.ethz.icr.growlab.space.twod.TwoDLocation;

public interface GeoTwoDDistancer {

	double getDistance(TwoDLocation from, TwoDLocation to, GeoTwoDSpace world);
}
