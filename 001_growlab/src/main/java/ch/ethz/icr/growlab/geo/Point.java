/*
 * A TwoDContLocation that also carries a string array given at construction.
 */
package ch.ethz.icr.growlab.geo;

import ch.ethz.icr.growlab.space.cont.TwoDContLocation;
import ch.ethz.icr.growlab.space.cont.TwoDContSpace;

public class Point extends TwoDContLocation {

    private final String[] attributes;

    public Point(TwoDContSpace space, double x, double y, String[] attributes) {
        super(space, x, y);
        this.attributes = attributes;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public String[] getAttributes() {
        return attributes;
    }
}
