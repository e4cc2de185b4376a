package ch.ethz.icr.growlab.space.twod;

import ch.ethz.icr.growlab.space.Location;

/**
 * A cell of a two-dimensional space. Each space makes one location per cell and hands out that
 * same object every time.
 */
public class TwoDLocation implements Location {

    private final TwoDSpace<?> space;
    private final int x;
    private final int y;

    public TwoDLocation(TwoDSpace<?> space, int x, int y) {
        this.space = space;
        this.x = x;
        this.y = y;
    }

    @Override
    public TwoDSpace<?> getSpace() {
        return space;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
