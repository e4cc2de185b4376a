/*
 * Finds and counts the cells in a square of radius r around a position, the Moore neighbourhood,
 * leaving out the centre and cells whose lookup is null. Both methods accept exactly one Integer
 * parameter, the radius. They walk the same square and honour each axis's wrap-around setting.
 */
package ch.ethz.icr.growlab.space.twod;

import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.OrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;

import java.util.HashSet;
import java.util.Set;

public class MooreTwoDNeighborhooder<E> extends AbstractTwoDNeighborhooder<E>
{
    public MooreTwoDNeighborhooder(int radius)
    {
        // The radius becomes the single default parameter used by the calls that take no parameter
        // array.
        super(new Object[]{ radius });
    }

    @Override
    public OrderedSet<E> getNeighbors(final TwoDSpace<E> space,
        int xPos, int yPos, Object[] parameters)
    {
        if (parameters.length == 1 && parameters[0] instanceof Integer)
        {
            MutableOrderedSet<E> neighbors = new SimpleOrderedSet<E>();
            int worldSizeX = space.getWorldSizeX();
            int worldSizeY = space.getWorldSizeY();
            boolean wrapAroundX = space.getWrapAroundX();
            boolean wrapAroundY = space.getWrapAroundY();
            int radius = (Integer) parameters[0];

            // The square spans 2r + 1 columns and rows; radius 1 visits 9 positions, 8 once the
            // centre is left out.
            for (int x = xPos-radius; x <= xPos+radius; x++)
            {
                for (int y = yPos-radius; y <= yPos+radius; y++)
                {
                    // Positions off a non-wrapping axis are dropped; e.g. radius 1 at (0, 0) on a
                    // 5 by 5 grid yields 3 neighbours without wrap and 8 with wrap on both axes.
                    if ((x >= 0 && x < worldSizeX || wrapAroundX)
                        && (y >= 0 && y < worldSizeY || wrapAroundY))
                    {
                        // Adding the size before % maps a position just past either edge onto the
                        // opposite side: with width 5, x = -1 becomes 4 and x = 5 becomes 0.
                        int neighborX = (x + worldSizeX) % worldSizeX;
                        int neighborY = (y + worldSizeY) % worldSizeY;

                        // The centre is also skipped when it is reached again through wrapping,
                        // because the test compares the normalised coordinates.
                        if ((neighborX != xPos || neighborY != yPos)
                            && space.getElementAt(neighborX, neighborY) != null)
                        {
                            neighbors.add(space.getElementAt(
                                    neighborX, neighborY));
                        }
                    }
                }
            }
            return neighbors;
        }
        else
        {
            throw new IllegalArgumentException
            ("moore neighborhooder only accepts one parameter (radius)");
        }
    }

    @Override
    public int getNumNeighbors(final TwoDSpace<E> space,
            int xPos, int yPos, Object[] parameters)
    {
        if (parameters.length == 1 && parameters[0] instanceof Integer)
        {
            int worldSizeX = space.getWorldSizeX();
            int worldSizeY = space.getWorldSizeY();
            boolean wrapAroundX = space.getWrapAroundX();
            boolean wrapAroundY = space.getWrapAroundY();
            int radius = (Integer) parameters[0];
            int result = 0;
            // Holds the cells already counted, keyed as neighborX * worldSizeY + neighborY in long
            // arithmetic; with worldSizeY = 4, cell (2, 1) has key 9.
            Set<Long> counted = new HashSet<Long>();

            for (int x = xPos-radius; x <= xPos+radius; x++)
            {
                for (int y = yPos-radius; y <= yPos+radius; y++)
                {
                    if ((x < 0 || x >= worldSizeX) && !wrapAroundX) continue;
                    if ((y < 0 || y >= worldSizeY) && !wrapAroundY) continue;

                    int neighborX = (x + worldSizeX) % worldSizeX;
                    int neighborY = (y + worldSizeY) % worldSizeY;

                    if (    (neighborX != xPos || neighborY != yPos)
                            && space.getElementAt(neighborX, neighborY) != null
                            && counted.add((long) neighborX * worldSizeY + neighborY))
                    {
                        result++;
                    }
                }
            }
            // On wrapping axes with a radius near the world size, one cell can be reached more
            // than once; each cell is counted only once. The count is capped at the space's
            // element count.
            return (result > space.getNumElements())
                    ? space.getNumElements() : result;
        }
        else
        {
            throw new IllegalArgumentException
            ("moore neighborhooder only accepts one parameter (radius)");
        }
    }
}
