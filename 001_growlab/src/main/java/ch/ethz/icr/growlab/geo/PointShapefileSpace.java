/*
 * Loads points from a tab-separated table read from a URL and serves them as a continuous
 * two-dimensional space. The constructor reads the column names, finds the LONGITUDE and LATITUDE
 * columns and turns each row whose two values parse as numbers into a Point with x as longitude
 * and y as latitude. The points are kept in one list in row order, and element access, membership,
 * iteration and the default neighborhooder all read that list. Distances come from a haversine
 * distancer that returns kilometres.
 */
package ch.ethz.icr.growlab.geo;

import ch.ethz.icr.growlab.data.table.DataTable;
import ch.ethz.icr.growlab.data.table.SimpleDataTable;
import ch.ethz.icr.growlab.random.UniformDistribution;
import ch.ethz.icr.growlab.space.cont.AbstractTwoDContNeighborhooder;
import ch.ethz.icr.growlab.space.cont.AbstractTwoDContSpace;
import ch.ethz.icr.growlab.space.cont.TwoDContDistancer;
import ch.ethz.icr.growlab.space.cont.TwoDContNeighborhooder;
import ch.ethz.icr.growlab.space.cont.TwoDContSpace;
import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.OrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

public class PointShapefileSpace extends AbstractTwoDContSpace<Point> {

    /**
     * All points in the space
     */
    private final ArrayList<Point> points;

    /**
     * The names of the columns in the file given by the DataTable table
     */
    private final String[] attributes;

    public PointShapefileSpace(URL url, Class<Point> type, double fromX, double toX,
                               double fromY, double toY, boolean wrapAroundX, boolean wrapAroundY) {

        super(type, fromX, toX, fromY, toY, new SimpleGeoTwoDContDistancer(), null, wrapAroundX, wrapAroundY);

        final DataTable table = new SimpleDataTable(url, "\t", "\n");
        this.attributes = table.getColumnNames();

        this.points = new ArrayList<Point>();
        // A missing column gives -1 here, and indexing the row with -1 then throws
        // ArrayIndexOutOfBoundsException from the constructor, which is not caught.
        final int longitudeIndex = getAttributeIndex("LONGITUDE");
        final int latitudeIndex = getAttributeIndex("LATITUDE");

        Double x, y;


        for (String[] row : table) {

            // Process row and create a point object
            x = null;
            y = null;
            // A row whose longitude or latitude is not a number, for example "NA", has its stack
            // trace printed and is skipped, so the point count can be smaller than the row count.
            try {
                x = new Double(row[longitudeIndex]);
                y = new Double(row[latitudeIndex]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                continue;
            }
            // These bound checks run only with assertions enabled; without them a point outside
            // fromX..toX or fromY..toY is still added.
            assert (fromX <= x) : "Index out of bounds";
            assert (x <= toX) : "Index out of bounds";
            assert (fromY <= y) : "Index out of bounds";
            assert (y <= toY) : "Index out of bounds";
            // The whole row becomes the point's attributes, so getAttributeIndex gives the
            // position of a named value in a point's attributes.
            final Point p = new Point(this, x, y, row);
            points.add(p);
        }

    }

    /**
     * Linear scan with exact, case-sensitive matching; the first equal name wins and -1 means the
     * name is absent.
     */
    public int getAttributeIndex(String attributeName) {
        int i = 0;
        for (String attName : attributes) {
            if (attName.equals(attributeName)) {
                return i;
            }
            i++;
        }
        return -1;
    }


    @Override
    public Point getElement(UniformDistribution distribution) {
        int i = distribution.getNextInt(0, points.size());
        return points.get(i);
    }

    @Override
    public OrderedSet<Point> getSubset(int size, UniformDistribution distribution) {
        throw new RuntimeException("Method not implemented");
    }

    @Override
    public Point getElement(int index) {
        return points.get(index);
    }

    @Override
    public int getNumElements() {
        return points.size();
    }

    @Override
    public boolean contains(Point other) {
        // Linear scan of the list using Point's equals.
        return points.contains(other);
    }

    @Override
    public boolean isEmpty() {
        return points.isEmpty();
    }

    @Override
    public Iterable<Point> orderedIterator() {
        return new Iterable<Point>() {

            @Override
            public Iterator<Point> iterator() {
                // Each call returns a new iterator over the live list, in the order the rows were
                // loaded.
                return PointShapefileSpace.this.points.iterator();
            }

        };
    }

    @Override
    public Iterable<Point> randomIterator(UniformDistribution distribution) {
        throw new RuntimeException("Method not implemented");
    }

    @Override
    public double getX(Point element) {
        return element.getX();
    }

    @Override
    public double getY(Point element) {
        return element.getY();
    }

    @Override
    public TwoDContNeighborhooder<Point> getDefaultNeighborhooder() {


        // The neighbor scan always walks this space's own list; the space argument is used only in
        // the assertion.
        return new AbstractTwoDContNeighborhooder<Point>() {

            @Override
            public OrderedSet<Point> getNeighbors(TwoDContSpace<Point> twoDContSpace, Point location) {
                return getNeighbors(twoDContSpace, location, getDefaultParameters());
            }

            @Override
            public OrderedSet<Point> getNeighbors(TwoDContSpace<Point> twoDContSpace, Point location, Object[] params) {
                assert twoDContSpace.contains(location) : "Space does not contain location";

                // The radius must be a Double, or this cast throws ClassCastException.
                final double radius = (Double) params[0];
                final MutableOrderedSet<Point> neighbors = new SimpleOrderedSet<Point>();

                for (Point p : PointShapefileSpace.this.points) {
                    // Skips points equal to the query location, so a location is never its own
                    // neighbor.
                    if (p.equals(location)) {
                        continue;
                    }
                    final double distance = PointShapefileSpace.this.getDistance(p, location);
                    // Inclusive: a point at exactly the radius counts as a neighbor.
                    if (distance <= radius) {
                        neighbors.add(p);
                    }
                }
                return neighbors;
            }

            @Override
            public int getNumNeighbors(TwoDContSpace<Point> twoDContSpace, Point location) {
                return getNumNeighbors(twoDContSpace, location, getDefaultParameters());
            }

            @Override
            public int getNumNeighbors(TwoDContSpace<Point> twoDContSpace, Point location, Object[] params) {
                // Builds the full neighbor set just to count it, so each call costs a scan of
                // every point.
                return getNeighbors(twoDContSpace, location, params).size();
            }


            // Default radius
            @Override
            public Object[] getDefaultParameters() {
                // Used as params[0] by getNeighbors; the 1.0 is compared against this space's
                // getDistance values.
                return new Object[]{1.0};
            }

        };
    }


    @Override
    public TwoDContDistancer<Point> getDefaultDistancer() {
        // A new haversine distancer per call; it reads x as longitude and y as latitude in degrees
        // and returns kilometres.
        return new SimpleGeoTwoDContDistancer<Point>();
    }

}
