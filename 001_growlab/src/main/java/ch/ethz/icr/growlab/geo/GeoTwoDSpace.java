/*
 * Grid space of TwoDLocation cells that adds geographic queries: longitude and latitude of a cell,
 * coordinate bounds, lookup of a cell by coordinates, a cell's area and a shortest path between
 * cells.
 */
package ch.ethz.icr.growlab.geo;

import ch.ethz.icr.growlab.space.twod.TwoDGridSpace;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.util.OrderedSet;

public interface GeoTwoDSpace extends TwoDGridSpace<TwoDLocation> {

	double getGeoDistance(TwoDLocation from, TwoDLocation to);

	double getLongitude(TwoDLocation location);

	double getLatitude(TwoDLocation location);

	double getFromX();

	double getToX();

	double getFromY();

	double getToY();

    TwoDLocation getLocationByCoordinates(double x, double y);


    Double getArea(TwoDLocation location);


    OrderedSet<TwoDLocation> getShortestPath(TwoDLocation from, TwoDLocation to);


}
