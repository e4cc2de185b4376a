package ch.ethz.icr.growlab.space.twod.hex;

import ch.ethz.icr.growlab.random.UniformDistribution;
import ch.ethz.icr.growlab.space.twod.TwoDDistancer;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.space.twod.TwoDNeighborhooder;
import ch.ethz.icr.growlab.space.twod.TwoDSpace;
import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.OrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;

import java.util.Iterator;

/**
 * A simple two dimensional hexagonal space that creates and caches one location for each cell.
 *
 * @param <L> The location type, a TwoDLocation or a subclass of it
 */
public class SimpleTwoDHexSpace<L extends TwoDLocation> extends AbstractTwoDHexSpace<L> {

    /**
     * Indexed [x][y] and filled for every cell at construction, so getElementAt returns the same
     * instance each time for a given cell.
     */
    private final TwoDLocation[][] locationCache;

    /**
     * Create a SimpleTwoDHexSpace
     * <p/>
     * Keep in mind that width and height are ints, which may cause problem if the number of cells is too large.
     *
     * @param orientation          ORIENTATION of the space.
     * @param worldSizeX           The size of the space on the x dimension. The maximum x will be (worldSizeX - 1)
     * @param worldSizeY           The size of the space on the y dimension. The maximum y will be (worldSizeY - 1)
     * @param wrapAroundX          True if one wants to wrap around the x dimension
     * @param wrapAroundY          True if one wants to wrap around the y dimension
     * @param twoDNeighborhooder   Neighborhooder of this space
     * @param twoDDistancer        TwoDDistancer implementation
     */
    public SimpleTwoDHexSpace(ORIENTATION orientation, int worldSizeX, int worldSizeY, boolean wrapAroundX, boolean wrapAroundY, TwoDNeighborhooder<L> twoDNeighborhooder, TwoDDistancer<L> twoDDistancer) {
        // Without a creator the element type is TwoDLocation itself, and the cache holds plain
        // TwoDLocation objects whatever L is.
        super(orientation, worldSizeX, worldSizeY, wrapAroundX, wrapAroundY, (Class<L>) TwoDLocation.class, twoDNeighborhooder, twoDDistancer);
        // Allocates worldSizeX * worldSizeY locations up front; for example, 100 x 50 gives 5000
        // objects.
        this.locationCache = new TwoDLocation[worldSizeX][worldSizeY];
        for (int x = 0; x < worldSizeX; x++) {
            for (int y = 0; y < worldSizeY; y++) {
                locationCache[x][y] = new TwoDLocation(this, x, y);
            }
        }

    }


    /**
     * Create a SimpleTwoDHexSpace
     * <p/>
     * Keep in mind that width and height are ints, which may cause problem if the number of cells is too large.
     *
     * @param orientation          ORIENTATION of the space.
     * @param worldSizeX           The size of the space on the x dimension. The maximum x will be (worldSizeX - 1)
     * @param worldSizeY           The size of the space on the y dimension. The maximum y will be (worldSizeY - 1)
     * @param wrapAroundX          True if one wants to wrap around the x dimension
     * @param wrapAroundY          True if one wants to wrap around the y dimension
     * @param twoDNeighborhooder   Neighborhooder of this space
     * @param twoDDistancer        TwoDDistancer implementation
     * @param locationCreator      The creator of the TwoDLocation objects
     */
    public SimpleTwoDHexSpace(ORIENTATION orientation, int worldSizeX, int worldSizeY, boolean wrapAroundX, boolean wrapAroundY, TwoDNeighborhooder<L> twoDNeighborhooder, TwoDDistancer<L> twoDDistancer, TwoDLocationCreator<L> locationCreator) {
        super(orientation, worldSizeX, worldSizeY, wrapAroundX, wrapAroundY, locationCreator.getType(), twoDNeighborhooder, twoDDistancer);

        this.locationCache = new TwoDLocation[worldSizeX][worldSizeY];
        for (int x = 0; x < worldSizeX; x++) {
            for (int y = 0; y < worldSizeY; y++) {
                // Each cell's location comes from the creator, which receives this space and the
                // cell's own coordinates.
                locationCache[x][y] = locationCreator.getNewInstance(this, x, y);
            }
        }

    }


    public L getElementAt(int x, int y) {
        // The bounds check runs only with assertions enabled; the coordinates then pass through
        // cleanCoordinate before indexing.
        assert checkCoordinates(x, y) : "Grid index out of bounds";
        x = cleanCoordinate(x, getWorldSizeX());
        y = cleanCoordinate(y, getWorldSizeY());
        return (L) locationCache[x][y];
    }

    public int getX(L element) {
        return element.getX();
    }

    public int getY(L element) {
        return element.getY();
    }

    @Override
    public boolean contains(L other) {
        // A location belongs here only if it refers to this very space and lies within
        // 0..worldSizeX-1 and 0..worldSizeY-1.
        if (other.getSpace().equals(this) && other.getX() >= 0 && other.getY() >= 0 && other.getX() < worldSizeX && other.getY() < worldSizeY) {
            return true;
        } else {
            return false;
        }

    }

    public L getElement(UniformDistribution distribution) {
        // Each draw is reduced modulo the world size, so the distribution's range may exceed the
        // grid.
        int x = distribution.nextInteger().intValue() % worldSizeX;
        int y = distribution.nextInteger().intValue() % worldSizeY;
        return getElementAt(x, y);
    }

    public L getElement(int index) {
        if (index > worldSizeX * worldSizeY - 1) {
            throw new IndexOutOfBoundsException("Location index out of bounds.");
        }
        // Indices run with y fastest: index = x * worldSizeY + y. With worldSizeY 4, index 9 maps
        // to (2, 1).
        return getElementAt(index / worldSizeY, index % worldSizeY);
    }

    public int getNumElements() {
        return worldSizeX * worldSizeY;
    }

    public OrderedSet<L> getSubset(int size, UniformDistribution distribution) {
        MutableOrderedSet<L> result = new SimpleOrderedSet<L>();
        // limit counts the elements taken, so the loop stops after size elements; fewer come back
        // only if the space has fewer cells.
        int limit = 1;
        for (L element : randomIterator(distribution)) {
            if (limit <= size) {
                result.add(element);
                limit++;
            } else {
                break;
            }
        }
        return result;
    }

    /**
     * Visits cells in index order: every y for x = 0, then every y for x = 1, and so on.
     */
    public Iterable<L> orderedIterator() {
        return new Iterable<L>() {
            public Iterator<L> iterator() {
                return new Iterator<L>() {
                    private int pos = 0;

                    public boolean hasNext() {
                        return pos < worldSizeX * worldSizeY;
                    }

                    public L next() {
                        // Past the end, getElement throws IndexOutOfBoundsException.
                        L next = getElement(pos);
                        pos++;
                        return next;
                    }

                    public void remove() {
                        throw new UnsupportedOperationException();
                    }
                };
            }
        };
    }

    public Iterable<L> randomIterator(UniformDistribution distribution) {
        // The permutation is drawn once per call, and every iterator from the returned Iterable
        // replays that same order.
        final int[] indices = new int[getNumElements()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = i;
        }
        for (int i = 0; i < indices.length; i++) {
            // On every step r ranges from i to the last index, inclusive.
            int r = distribution.getNextInt(i, indices.length - 1);
            // switch indices[i] and indices[r]
            int temp = indices[r];
            indices[r] = indices[i];
            indices[i] = temp;
        }

        return new Iterable<L>() {
            public Iterator<L> iterator() {
                return new Iterator<L>() {
                    private int pos = 0;

                    public boolean hasNext() {
                        return pos < worldSizeX * worldSizeY;
                    }

                    public L next() {
                        L next = getElement(indices[pos]);
                        pos++;
                        return next;
                    }

                    public void remove() {
                        throw new UnsupportedOperationException();
                    }
                };
            }
        };
    }

    @Override
    public boolean isEmpty() {
        return false;
    }


    /**
     * A factory to create location objects of type L, parameterized by a two dimensional space
     *
     * @param <L> Generic Location
     */
    public interface TwoDLocationCreator<L> {

        /**
         * The class handed to the space as its element type.
         */
        Class<L> getType();

        /**
         * The constructor calls this once per cell, with x and y inside the world size.
         */
        public L getNewInstance(TwoDSpace<L> twoDSpace, int x, int y);
    }
}
