/*
 * Treats every occupied cell of the space as a neighbour of every other, regardless of position or
 * wrap-around, and ignores parameters. getNeighbors collects these cells in x-then-y order, and
 * getNumNeighbors counts the same cells without building a set.
 */
package ch.ethz.icr.growlab.space.twod;

import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.OrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;

public class SoupTwoDNeighborhooder<E> extends AbstractTwoDNeighborhooder<E>
{
    public SoupTwoDNeighborhooder()
    {
        super(new Object[0]);
    }

    @Override
    public OrderedSet<E> getNeighbors(final TwoDSpace<E> space,
        int xPos, int yPos, Object[] parameters)
    {
        MutableOrderedSet<E> neighbors = new SimpleOrderedSet<E>();
        int worldSizeX= space.getWorldSizeX();
        int worldSizeY = space.getWorldSizeY();

        // Scans the whole grid and leaves out only the given cell and cells whose lookup is null,
        // so a full 5 by 5 grid gives 24 neighbours.
        for (int x = 0; x < worldSizeX; x++)
        {
            for (int y = 0; y < worldSizeY; y++)
            {
                int neighborX = (x + worldSizeX) % worldSizeX;
                int neighborY = (y + worldSizeY) % worldSizeY;

                if ((neighborX != xPos || neighborY != yPos)
                        && space.getElementAt(neighborX, neighborY) != null)
                {
                    neighbors.add(space.getElementAt(neighborX, neighborY));
                }
            }
        }
        return neighbors;
    }

    @Override
    public int getNumNeighbors(final TwoDSpace<E> space,
            int xPos, int yPos, Object[] parameters)
    {
        int worldSizeX = space.getWorldSizeX();
        int worldSizeY = space.getWorldSizeY();
        int result = 0;

        for (int x = 0; x < worldSizeX; x++)
        {
            for (int y = 0; y < worldSizeY; y++)
            {
                int neighborX = (x + worldSizeX) % worldSizeX;
                int neighborY = (y + worldSizeY) % worldSizeY;

                if ((neighborX != xPos || neighborY != yPos)
                        && space.getElementAt(neighborX, neighborY) != null)
                {
                    result++;
                }
            }
        }
        // If the given position lies outside the grid, no cell is left out, so a full 5 by 5 grid
        // counts 25, which equals the cap.
        return (result > space.getNumElements())
                ? space.getNumElements() : result;
    }
}
