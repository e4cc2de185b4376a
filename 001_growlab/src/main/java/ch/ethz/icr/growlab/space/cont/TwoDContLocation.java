/*
 * Holds a real-valued point together with the continuous space it lies in. Its coordinates never
 * change, and because equals is not overridden, two locations are equal only when they are the
 * same object.
 */
package ch.ethz.icr.growlab.space.cont;

import ch.ethz.icr.growlab.space.Location;

/**
 * A point with real coordinates in a two-dimensional continuous space.
 */
public class TwoDContLocation implements Location {

    private final TwoDContSpace<?> space;
    private final double x;
    private final double y;

    public TwoDContLocation(TwoDContSpace<?> space, double x, double y) {
        this.space = space;
        this.x = x;
        this.y = y;
    }

    @Override
    public TwoDContSpace<?> getSpace() {
        return space;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
