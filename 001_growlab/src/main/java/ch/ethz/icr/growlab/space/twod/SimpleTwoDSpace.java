/*
 * Builds a dense grid that creates a location for every cell up front and serves all lookups from
 * that cache. Elements are numbered with index = x * worldSizeY + y. The ordered iterator walks
 * these indices from 0, the random iterator shuffles them, and getSubset takes the first elements
 * of a shuffled order. A shorthand constructor picks radius-1 neighbourhoods and Euclidean
 * distance.
 */
package ch.ethz.icr.growlab.space.twod;

import ch.ethz.icr.growlab.random.UniformDistribution;
import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.OrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;

import java.util.Iterator;

/**
 * Grid in which every cell holds a location, so there are worldSizeX * worldSizeY elements.
 *
 * @param <L> the location type callers name; the cells are plain TwoDLocation objects
 */
public class SimpleTwoDSpace<L extends TwoDLocation> extends AbstractTwoDSpace<TwoDLocation>
    implements TwoDGridSpace<TwoDLocation>
{
    /**
     * Indexed [x][y]; every slot is filled in the constructor.
     */
    private final TwoDLocation[][] locationCache;

    public SimpleTwoDSpace(
        int    worldSizeX,
        int    worldSizeY,
        boolean      wrapAroundX,
        boolean      wrapAroundY,
        boolean      isMoore)
    {
        // isMoore chooses between a Moore and a VNTwoDNeighborhooder, both with radius 1;
        // Euclidean distance is used either way.
        this (
                worldSizeX, worldSizeY, wrapAroundX, wrapAroundY,
                isMoore ?
                        new MooreTwoDNeighborhooder<TwoDLocation>(1)
                        : new VNTwoDNeighborhooder<TwoDLocation>(1),
                new EuclideanTwoDDistancer<TwoDLocation>()
        );
    }

    public SimpleTwoDSpace(
        int            worldSizeX,
        int             worldSizeY,
        boolean                  wrapAroundX,
        boolean                  wrapAroundY,
        TwoDNeighborhooder<TwoDLocation>  twoDNeighborhooder,
        TwoDDistancer<TwoDLocation>      twoDDistancer
    )
    {
        super(worldSizeX, worldSizeY, wrapAroundX, wrapAroundY,
                TwoDLocation.class, twoDNeighborhooder, twoDDistancer);

        this.locationCache = new TwoDLocation[worldSizeX][worldSizeY];

        for (int x = 0; x < worldSizeX; x++)
        {
            for (int y = 0; y < worldSizeY; y++)
            {
                this.locationCache[x][y] = new TwoDLocation(this, x, y);
            }
        }
    }

    @Override
    public int getNumElements()
    {
        // Every cell is occupied, so the count is the grid area; e.g. 10 by 20 gives 200.
        return this.worldSizeX * this.worldSizeY;
    }

    @Override
    public int getX(final TwoDLocation element)
    {
        return element.getX();
    }

    @Override
    public int getY(final TwoDLocation element)
    {
        return element.getY();
    }

    @Override
    public boolean contains(TwoDLocation other)
    {
        // A location from another space, or outside 0..size-1 on either axis, is rejected even
        // when that axis wraps.
        if (!other.getSpace().equals(this))
        {
            return false;
        }

        if (other.getX() < 0 || other.getY() < 0
            || other.getX() >= this.worldSizeX || other.getY() >= this.worldSizeY)
        {
            return false;
        }
        return true;
    }

    @Override
    public OrderedSet<TwoDLocation> getSubset(int size,
            UniformDistribution distribution)
    {
        MutableOrderedSet<TwoDLocation> result = new SimpleOrderedSet<TwoDLocation>();

        // index counts from 1, so at most size elements are taken, and all of them when size
        // exceeds the grid area.
        int index = 1;
        Iterator<TwoDLocation> iterator =
            randomIterator(distribution).iterator();
        while (iterator.hasNext() && index <= size)
        {
            result.add(iterator.next());
            index++;
        }
        return result;
    }

    @Override
    public Iterable<TwoDLocation> orderedIterator()
    {
        return new Iterable<TwoDLocation>()
        {
            public Iterator<TwoDLocation> iterator()
            {
                return new Iterator<TwoDLocation>() {
                    private int pos=0;

                    @Override
                    public boolean hasNext()
                    {
                        // No cell is empty, so the iterator visits every index from 0 to
                        // worldSizeX * worldSizeY - 1 in order.
                        return pos < worldSizeX*worldSizeY;
                    }

                    @Override
                    public TwoDLocation next()
                    {
                        TwoDLocation next = getElement(pos);
                        this.pos ++;
                        return next;
                    }

                    @Override
                    public void remove()
                    {
                        throw new UnsupportedOperationException();
                    }
                };
            }
        };
    }

    @Override
    public Iterable<TwoDLocation> randomIterator(UniformDistribution distribution)
    {
        final int[] indices = new int[getNumElements()];

        // Starts from the identity order 0..n-1, so each grid index appears exactly once after the
        // swaps.
        for (int i = 0; i < indices.length; i++)
        {
            indices[i] = i;
        }
        for (int i = 0; i < indices.length; i++)
        {
            // Each slot swaps with a drawn slot at or after it, which keeps the result a
            // permutation; with no cells the loop draws nothing.
            int r = (int) distribution.getNextInt(i, indices.length - 1);
            int temp = indices[r];
            indices[r] = indices[i];
            indices[i] = temp;
        }

        // The order is fixed when randomIterator is called, and each iterator from the returned
        // Iterable replays it.
        return new Iterable<TwoDLocation>() {
            public Iterator<TwoDLocation> iterator() {
                return new Iterator<TwoDLocation>() {
                    private int pos = 0;

                    @Override
                    public boolean hasNext() {
                        return pos < worldSizeX * worldSizeY;
                    }

                    @Override
                    public TwoDLocation next() {
                        TwoDLocation next = getElement(indices[pos]);
                        this.pos ++;
                        return next;
                    }

                    @Override
                    public void remove() {
                        throw new UnsupportedOperationException();
                    }
                };
            }
        };
    }

    @Override
    public TwoDLocation getElementAt(int x, int y)
    {
        assert(checkCoordinates(x,y)) : "Grid index out of bounds";
        // Only the assert checks bounds, and checkCoordinates accepts any value on a wrapping
        // axis, so callers must pass coordinates already in 0..size-1, e.g. through
        // cleanCoordinateX and cleanCoordinateY.
        return locationCache[x][y];
    }

    @Override
    public TwoDLocation getElement(int index)
    {
        assert(index <= worldSizeX * worldSizeY - 1) :
            "Location index out of bounds.";
        // Index to cell: x = index / worldSizeY and y = index % worldSizeY; with worldSizeY = 4,
        // index 9 is cell (2, 1).
        return getElementAt(index / worldSizeY, index % worldSizeY);
    }

    @Override
    public final TwoDLocation getElement(UniformDistribution distribution)
    {
        // Draws x and y independently, each over the full range of its axis, and looks the cell up
        // directly.
        int x = (int) distribution.getNextInt(0, worldSizeX - 1);
        int y = (int) distribution.getNextInt(0, worldSizeY - 1);
        return getElementAt(x, y);
    }

    @Override
    public boolean isEmpty()
    {
        return false;
    }
}
