/*
 * Builds a sparse grid from a raster, creating one location per cell whose raster value is
 * non-null, and answers lookups, counts and iteration over those occupied cells only. Both
 * iterators walk grid indices, where index = x * worldSizeY + y, and skip or leave out empty
 * cells; getSubset draws from the random iterator. The cache is written only in the constructor,
 * so numElements stays the count of occupied cells.
 */
package ch.ethz.icr.growlab.space.twod;

import ch.ethz.icr.growlab.geo.Raster;
import ch.ethz.icr.growlab.random.UniformDistribution;
import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.OrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;

import java.util.Iterator;

/**
 * Grid shaped like the raster in which only cells with a non-null raster value hold a location.
 * All other cells stay null.
 *
 * @param <L> the location type callers name; the cells are plain TwoDLocation objects
 */
public class EarthTwoDSpace<L extends TwoDLocation> extends AbstractTwoDSpace<TwoDLocation>
    implements TwoDGridSpace<TwoDLocation>
{
    /**
     * Indexed [x][y]; null marks a cell with no raster value.
     */
    private final TwoDLocation[][] locationCache;
    /**
     * Number of non-null cells, counted once during construction.
     */
    private int numElements = 0;

    public EarthTwoDSpace(
        final Raster raster,
        int    worldSizeX,
        int    worldSizeY,
        boolean      wrapAroundX,
        boolean      wrapAroundY,
        TwoDNeighborhooder<TwoDLocation>  twoDNeighborhooder,
        TwoDDistancer<TwoDLocation>      twoDDistancer
    )
    {
        // Grid dimensions come from the raster, so the cache, bounds checks and index arithmetic
        // all follow its size.
        super(
                raster.getWorldSizeX(),
                raster.getWorldSizeY(),
                wrapAroundX, wrapAroundY, TwoDLocation.class,
                twoDNeighborhooder,
                twoDDistancer
        );

        // The cache is sized exactly to the raster, so every x and y visited below maps to a slot.
        this.locationCache = new TwoDLocation[raster.getWorldSizeX()][raster.getWorldSizeY()];

        for (int x = 0; x < raster.getWorldSizeX(); x++)
        {
            for (int y = 0; y < raster.getWorldSizeY(); y++)
            {
                if (raster.get(x, y) != null)
                {
                    this.locationCache[x][y] = new TwoDLocation(this, x, y);
                    this.numElements++;
                }
            }
        }
    }

    @Override
    public int getNumElements()
    {
        return this.numElements;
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
        // Only the owning space and the grid bounds are checked, so an in-bounds location of this
        // space counts as contained whatever its raster cell holds.
        if (other == null || !other.getSpace().equals(this))
        {
            return false;
        }

        if (other.getX() < 0 || other.getY() < 0
            || other.getX() >= this.worldSizeX
            || other.getY() >= this.worldSizeY)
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

        // index counts from 1 so that at most size elements are taken; fewer come back when there
        // are fewer occupied cells, and none when size is 0 or less.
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
                    // Starts at the first occupied index; hasNext turns false once pos reaches
                    // worldSizeX * worldSizeY.
                    private int pos=findNext(0);

                    @Override
                    public boolean hasNext()
                    {
                        return pos < worldSizeX*worldSizeY;
                    }

                    @Override
                    public TwoDLocation next()
                    {
                        TwoDLocation next = getElement(pos);
                        // Searching from pos + 1 keeps next from returning the same cell twice.
                        this.pos = findNext(this.pos + 1);
                        return next;
                    }

                    @Override
                    public void remove()
                    {
                        throw new UnsupportedOperationException();
                    }

                    private int findNext(int pos)
                    {
                        while (pos < worldSizeX*worldSizeY)
                        {
                            if (getElement(pos) != null)
                            {
                                return pos;
                            }
                            pos++;
                        }
                        return pos;
                    }
                };
            }
        };
    }

    @Override
    public Iterable<TwoDLocation> randomIterator(UniformDistribution distribution)
    {
        // The array has exactly one slot per occupied cell, so the collection loop can stop as
        // soon as it is full.
        final int[] indices = new int[getNumElements()];

        // collect the grid indices of all occupied cells
        int count = 0;
        for (int index = 0; index < worldSizeX * worldSizeY && count < indices.length; index++)
        {
            if (getElement(index) != null)
            {
                indices[count++] = index;
            }
        }
        // Swaps each slot with a randomly drawn slot at or after it. With no elements the loop
        // does not run and no random number is drawn.
        for (int i = 0; i < indices.length; i++)
        {
            int r = (int) distribution.getNextInt(i, indices.length - 1);
            int temp = indices[r];
            indices[r] = indices[i];
            indices[i] = temp;
        }

        // The shuffle happens once per call to randomIterator, and every iterator from the
        // returned Iterable replays the same order.
        return new Iterable<TwoDLocation>() {
            public Iterator<TwoDLocation> iterator() {
                return new Iterator<TwoDLocation>() {
                    private int pos = 0;

                    @Override
                    public boolean hasNext() {
                        return pos < indices.length;
                    }

                    @Override
                    public TwoDLocation next() {
                        // pos indexes the shuffled array, and getElement maps the stored grid
                        // index back to its location.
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
        // With assertions off, coordinates that fail checkCoordinates yield null instead of an
        // error.
        if (checkCoordinates(x,y))
        {
            return this.locationCache[x][y];
        }
        return null;
    }

    @Override
    public TwoDLocation getElement(int index)
    {
        assert(index <= worldSizeX * worldSizeY - 1) :
            "Location index out of bounds.";
        // Index to cell: x = index / worldSizeY and y = index % worldSizeY; with worldSizeY = 4,
        // index 9 gives cell (2, 1).
        return getElementAt(index / worldSizeY, index % worldSizeY);
    }

    @Override
    public final TwoDLocation getElement(UniformDistribution distribution)
    {
        TwoDLocation location;

        // Draws cells until one is occupied, so the result is never null.
        do
        {
            int x = distribution.nextInteger() % this.worldSizeX;
            int y = distribution.nextInteger() % this.worldSizeY;
            location = getElementAt(x, y);
        }
        while (location == null);

        return location;
    }

    @Override
    public boolean isEmpty()
    {
        // Zero exactly when the raster had no non-null cell.
        return this.numElements == 0;
    }
}
