package ch.ethz.icr.growlab.space.twod;

import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.OrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;

import java.util.HashSet;
import java.util.Set;

/**
 * Von Neumann neighborhood: all cells with |dx| + |dy| <= radius, excluding the center. Radius 2
 * scans columns of 1, 3, 5, 3 and 1 cells, which gives 12 neighbors.
 */
public class VNTwoDNeighborhooder<E> extends AbstractTwoDNeighborhooder<E> {
    public VNTwoDNeighborhooder(int radius) {
        super(new Object[]{radius});
    }

    @Override
    public OrderedSet<E> getNeighbors(TwoDSpace<E> space, int xpos, int ypos, Object[] parameters) {
        // The radius must be boxed as an Integer; a Long or any other type is rejected.
        if (!(parameters.length == 1 && parameters[0] instanceof Integer)) {
            throw new IllegalArgumentException("VNT neighborhooder only accepts one parameter (radius)");
        }
        MutableOrderedSet<E> neighbors = new SimpleOrderedSet<>();
        int xsize = space.getWorldSizeX();
        int ysize = space.getWorldSizeY();
        boolean xIsWrap = space.getWrapAroundX();
        boolean yIsWrap = space.getWrapAroundY();
        int radius = (Integer) parameters[0];
        boolean centerOn = false;
        // ind counts rows 1..2r+1 inside the current column. Only rows in [start, start + length)
        // belong to the diamond.
        int start = (radius + 1), length = 1, ind = 1;    // start is the index within the column from which locations are considered
        int nx, ny;
        for (int i = xpos - radius; i <= xpos + radius; i++)     // for x from left to right
        {
            for (int j = ypos - radius; j <= ypos + radius; j++)   // for y from bottom to top
            {
                // if not wrap then bound check
                if ((i >= 0 && i < xsize || xIsWrap) && (j >= 0 && j < ysize || yIsWrap)) {
                    // Adding the size once brings offsets down to -xsize back into range. For
                    // example, i = -1 with xsize 16 gives 15.
                    nx = (i + xsize) % xsize;
                    ny = (j + ysize) % ysize;
                    if (ind >= start && ind < start + length)     // if within bounds
                    {
                        if (!(nx == xpos && ny == ypos))     // and not centered on location
                        {
                            if (space.getElementAt(nx, ny) != null)     // and position not empty
                            {
                                neighbors.add(space.getElementAt(nx, ny));
                            }
                        }
                    }
                }
                // This must stay outside the bounds check. Otherwise skipped rows would shift the
                // diamond mask within the column.
                ind++;
            }
            // start reaches 1 only in the center column (i == xpos). From the next column on, the
            // diamond narrows again.
            if (start == 1) {
                centerOn = true;
            }
            if (!centerOn) {
                ind = 1;
                start--;
                length += 2;
            } else {
                ind = 1;
                start++;
                length -= 2;
            }
        }
        return neighbors;
    }

    @Override
    public int getNumNeighbors(TwoDSpace<E> space, int xpos, int ypos, Object[] parameters) {
        if (!(parameters.length == 1 && parameters[0] instanceof Integer)) {
            throw new IllegalArgumentException("VNT neighborhooder only accepts one parameter (radius)");
        }
        int neighboredCounts = 0;
        Set<Long> counted = new HashSet<Long>();
        int xsize = space.getWorldSizeX();
        int ysize = space.getWorldSizeY();
        boolean xIsWrap = space.getWrapAroundX();
        boolean yIsWrap = space.getWrapAroundY();
        int radius = (Integer) parameters[0];
        boolean centerOn = false;
        int start = (radius + 1), length = 1, ind = 1;    // start is the index within the column from which locations are considered
        int nx, ny;
        for (int i = xpos - radius; i <= xpos + radius; i++)     // for x from left to right
        {
            for (int j = ypos - radius; j <= ypos + radius; j++)   // for y from bottom to top
            {
                // if not wrap then bound check
                if ((i >= 0 && i < xsize || xIsWrap) && (j >= 0 && j < ysize || yIsWrap)) {
                    nx = (i + xsize) % xsize;
                    ny = (j + ysize) % ysize;
                    if (ind >= start && ind < start + length)     // if within bounds
                    {
                        if (!(nx == xpos && ny == ypos))     // and not centered on location
                        {
                            if (space.getElementAt(nx, ny) != null     // and position not empty
                                    && counted.add((long) nx * ysize + ny))
                            {
                                neighboredCounts++;
                            }
                        }
                    }
                }
                ind++;
            }
            if (start == 1) {
                centerOn = true;
            }
            if (!centerOn) {
                ind = 1;
                start--;
                length += 2;
            } else {
                ind = 1;
                start++;
                length -= 2;
            }
        }
        // On a small torus, wrapped offsets can visit the same cell more than once; each cell is
        // counted only once. The count is capped at the number of elements.
        return neighboredCounts > space.getNumElements() ? space.getNumElements() : neighboredCounts;
    }
}
