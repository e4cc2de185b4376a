/*
 * Maps a grid of cells onto longitude and latitude: cell (x, y) is cellsize degrees wide and tall,
 * x grows east from the upper-left corner and y grows south from it. Conversions in both
 * directions, cell area and great-circle distance all derive from the corner and cellsize fields.
 * Grid indexing and neighbours come from SimpleTwoDSpace. getGeoDistance delegates to a
 * GeoTwoDDistancer, and getShortestPath walks greedily along that distance.
 */
package ch.ethz.icr.growlab.geo;

import ch.ethz.icr.growlab.space.twod.SimpleTwoDSpace;
import ch.ethz.icr.growlab.space.twod.TwoDDistancer;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.space.twod.TwoDNeighborhooder;
import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.OrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;

public class SimpleGeoTwoDSpace extends SimpleTwoDSpace<TwoDLocation> implements GeoTwoDSpace {

	private final GeoTwoDDistancer geoDistancer;

	private final double cellsize;
	private final double xulcorner;
	private final double yulcorner;

	/**
	 * Wraps both axes and passes a null neighbourhooder and distancer to the superclass, with a
	 * SimpleGeoTwoDDistancer for geographic distance.
	 */
	public SimpleGeoTwoDSpace(double xulcorner, double yulcorner,
			int worldSizeX, int worldSizeY, double cellsize) {
		this(xulcorner, yulcorner, worldSizeX, worldSizeY, cellsize, true,
				true, null, null, new SimpleGeoTwoDDistancer());
	}


	SimpleGeoTwoDSpace(double xulcorner, double yulcorner,
			int worldSizeX, int worldSizeY, double cellsize, boolean wrapAroundX, boolean wrapAroundY,
			TwoDNeighborhooder<TwoDLocation> twoDNeighborhooder, TwoDDistancer<TwoDLocation> twoDDistancer,
			GeoTwoDDistancer geoDistancer) {
		super(worldSizeX, worldSizeY, wrapAroundX, wrapAroundY, twoDNeighborhooder, twoDDistancer);
		this.cellsize = cellsize;
		this.yulcorner = yulcorner;
		this.xulcorner = xulcorner;
		this.geoDistancer = geoDistancer;
	}

	@Override
	public double getGeoDistance(TwoDLocation from, TwoDLocation to) {
		return geoDistancer.getDistance(from, to, this);
	}

	@Override
	public double getLatitude(TwoDLocation l) {
		assert l.getSpace().equals(this);
		// Returns the cell's centre: with yulcorner 47, cellsize 0.5 and y 2, the latitude is 47 -
		// 1 - 0.25 = 45.75.
		return yulcorner - getY(l) * cellsize - cellsize/2;
	}

	@Override
	public double getLongitude(TwoDLocation l) {
		assert l.getSpace().equals(this);
		// Longitude grows with x: xulcorner 5, cellsize 0.5 and x 3 give 5 + 1.5 + 0.25 = 6.75.
		return xulcorner + getX(l) * cellsize + cellsize/2;
	}

	@Override
	public double getFromX() {
		return xulcorner;
	}

	@Override
	public double getToX() {
		return xulcorner + worldSizeX * cellsize;
	}

	@Override
	public double getFromY() {
		// This is the bottom edge, since rows count downward from yulcorner.
		return yulcorner - worldSizeY * cellsize;
	}

	@Override
	public double getToY() {
		return yulcorner	;
	}

	@Override
	public TwoDLocation getLocationByCoordinates(double longitude, double latitude) {
		assert longitude>=getFromX() && latitude>=getFromY() && longitude<=getToX() && latitude<=getToY():"Given long/lat out of bounds."+getToX()+", "+getToY();
		// The bounds are inclusive, so a value on the far edge floors one past the grid and is
		// clamped: with corner 5, cellsize 0.5, 4 columns and longitude 7, the cell is 4, then 3.
		int xcell=Math.min((int)Math.floor((longitude-xulcorner)/cellsize), worldSizeX-1);
		int ycell=Math.min((int)Math.floor((yulcorner-latitude)/cellsize), worldSizeY-1);
		return getElementAt(xcell,ycell);
	}

	@Override
	public Double getArea(TwoDLocation l) {
		final double lon1 = Math.toRadians(xulcorner+l.getX()*cellsize); // W
		final double lon2 =  Math.toRadians(xulcorner+l.getX()*cellsize+cellsize); // E
		final double lat1 =  Math.toRadians(yulcorner-l.getY()*cellsize-cellsize); // S
		final double lat2 =  Math.toRadians(yulcorner-l.getY()*cellsize); // N
		return getArea(lat1, lon1, lat2, lon2);
	}

	/**
	 * Area of a longitude/latitude rectangle on a sphere of radius r, in radians: r² times the
	 * longitude span times the difference of the latitudes' sines. Both differences are
	 * south-minus-north and west-minus-east, so their signs cancel as getArea(TwoDLocation) passes
	 * them.
	 */
	private static double getArea(double lat1, double lon1, double lat2, double lon2) { // returns square kilometers
	    final double r = 6378.137;

	    final double a1 = 2 * Math.PI * Math.pow(r, 2) * Math.abs(Math.sin(lat1)-Math.sin(lat2)) * Math.abs(lon1-lon2)/360;

	    final double a2 = Math.PI/180 * Math.pow(r, 2) * Math.abs(Math.sin(lat1)-Math.sin(lat2)) * Math.abs(lon1-lon2);

	    // Alternative: integral [ r^2 cos(lat) d lat d lon] from long1 to long2, from. lat1 to lat2

	    return Math.pow(r, 2) * (lon1-lon2) * (Math.sin(lat1) - Math.sin(lat2));
	}

	public final Double getGeodesicDistance(TwoDLocation from, TwoDLocation to) {
		final double fromLat = Math.toRadians(getLatitude(from));
		final double toLat = Math.toRadians(getLatitude(to));
		final double fromLon = Math.toRadians(getLongitude(from));
		final double toLon = Math.toRadians(getLongitude(to));

		return getGeodesicDistanceByCoordinate(fromLat, toLat, fromLon, toLon);
	}

	private static Double getGeodesicDistanceByCoordinate(double fromLat, double toLat, double fromLon, double toLon) {
		// Haversine central angle between the two points, scaled by the same radius that getArea
		// uses.
		final double d = 2*Math.asin(
				Math.sqrt(
					Math.pow(Math.sin((fromLat-toLat)/2), 2) + Math.cos(fromLat)*Math.cos(toLat)
					*Math.pow(Math.sin((fromLon-toLon)/2), 2)));

		return d*6378.137;
	}

	/**
	 * Each step moves to the neighbour nearest location2 by geo distance and adds it to the
	 * ordered set. The loop stops only when the current cell equals location2.
	 */
	@Override
	public OrderedSet<TwoDLocation> getShortestPath(TwoDLocation location1,
			TwoDLocation location2) {
		MutableOrderedSet<TwoDLocation> path = new SimpleOrderedSet<TwoDLocation>();
		path.add(location1);
		TwoDLocation current = location1;
		while (!current.equals(location2)) {
			Iterable<TwoDLocation> neighbors = getNeighbors(current);
			double minDistance = Double.MAX_VALUE;
			TwoDLocation closest = null;
			for (TwoDLocation l : neighbors) {
				double d = getGeoDistance(l, location2);
				if (d < minDistance) {
					minDistance = d;
					closest = l;
				}
			}
			current = closest;
			path.add(closest);
		}
		path.add(location2);
		return path;
	}

}
