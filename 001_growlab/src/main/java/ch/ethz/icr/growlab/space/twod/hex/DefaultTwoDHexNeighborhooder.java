/*
 * Collects the occupied cells within a radius of a position on an offset hexagonal grid.
 * Orientation decides which of x and y is the slice axis and which the orthogonal axis. The code
 * walks 2·radius+1 orthogonal lines, each one cell shorter per step from the centre, and adds
 * every in-grid occupied cell except the centre.
 */
package ch.ethz.icr.growlab.space.twod.hex;

import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.OrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;

public class DefaultTwoDHexNeighborhooder<E> extends AbstractTwoDHexNeighborhooder<E> {
    public DefaultTwoDHexNeighborhooder(int radius) {
        super(new Object[]{radius});
    }

    @Override
    public OrderedSet<E> getNeighbors(TwoDHexSpace<E> space, int xPos, int yPos, Object[] parameters) {
        // Checked only when the JVM runs with assertions enabled.
        assert space.checkCoordinates(xPos, yPos) : "position not in grid";
        if (!(parameters.length == 1 && parameters[0] instanceof Integer)) {
            throw new IllegalArgumentException("hex neighborhooder only accepts one parameter (radius)");
        }
        MutableOrderedSet<E> neighbors = new SimpleOrderedSet<>();
        int neighSlice, neighOrth, sliceBase;
        int slicePos, orthPos;
        int orthDist, sliceLength;
        int interleavedCorrection;
        int twoRadiusPlusOne;
        int radius = (Integer) parameters[0];
        // HORIZONTAL puts slices along x and orthogonal lines along y; VERTIVAL swaps them.
        switch (space.getOrientation()) {
            case HORIZONTAL:
                slicePos = space.cleanCoordinateX(xPos);
                orthPos = space.cleanCoordinateY(yPos);
                break;
            case VERTIVAL:
                slicePos = space.cleanCoordinateY(yPos);
                orthPos = space.cleanCoordinateX(xPos);
                break;
            default:
                throw new IllegalStateException("unknown orientation");
        }
        twoRadiusPlusOne = (2 * radius + 1);
        interleavedCorrection = orthPos % 2;
        for (int orth = 0; orth < twoRadiusPlusOne; orth++)     // for orth from left to right
        {
            orthDist = orth - radius;
            neighOrth = orthPos + orthDist;
            orthDist = Math.abs(orth - radius);
            // Radius 2 gives lines of 3, 4, 5, 4, 3 cells.
            sliceLength = twoRadiusPlusOne - orthDist;
            sliceBase = slicePos // start at centered slice Pos
                    - (int) Math.floor(sliceLength / 2)
                    + interleavedCorrection * (orthDist % 2);
            for (int slice = 0; slice < sliceLength; slice++)   // for slice from top to bottom
            {
                neighSlice = sliceBase + slice;
                // Neighbour coordinates are not cleaned; any that checkCoordinates rejects are
                // skipped, and the centre is excluded by its cleaned position.
                if (!(neighSlice == slicePos && neighOrth == orthPos))     // and not centered on location
                {
                    switch (space.getOrientation()) {
                        case HORIZONTAL:
                            if (space.checkCoordinates(neighSlice, neighOrth)) {
                                if (space.getElementAt(neighSlice, neighOrth) != null) {     // and position not
                                    // empty
                                    neighbors.add(space.getElementAt(neighSlice, neighOrth));
                                }
                            }
                            break;
                        case VERTIVAL:
                            if (space.checkCoordinates(neighOrth, neighSlice)) {
                                if (space.getElementAt(neighOrth, neighSlice) != null) {    // and position not
                                    // empty
                                    neighbors.add(space.getElementAt(neighOrth, neighSlice));
                                }
                            }
                            break;
                        default:
                            throw new IllegalStateException("unknown orientation");
                    }
                }
            }
        }
        return neighbors;
    }

    @Override
    public int getNumNeighbors(TwoDHexSpace<E> space, int xPos, int yPos, Object[] parameters) {
        // Runs the full neighbour walk and takes the size, so the count follows getNeighbors for
        // the same arguments.
        return getNeighbors(space, xPos, yPos, parameters).size();
    }
}
