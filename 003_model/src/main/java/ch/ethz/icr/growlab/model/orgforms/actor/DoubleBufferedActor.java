/*
 * Wraps two simple actors at the same coordinates, so reads come from the current one while
 * setResources writes to the future one. step promotes the future to current and starts a new
 * future from it.
 */
package ch.ethz.icr.growlab.model.orgforms.actor;

import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialHierarchy;
import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialObject;

@SuppressWarnings("ucd")
public final class DoubleBufferedActor implements Actor {
    private Actor current;
    private Actor future;

    public DoubleBufferedActor(SpatialHierarchy resourcesSpatialHierarchy,
            int x, int y) {
        current = new SimpleActor(x, y);
        future = new SimpleActor(x, y);
    }

    public final double getResources() {
        return current.getResources();
    }

    public final void setResources(double resources) {
        future.setResources(resources);
    }

    public final int getX() {
        return current.getX();
    }

    public final int getY() {
        return current.getY();
    }

    /**
     * Example: with resources 0, setResources(5) leaves getResources at 0; after step it returns
     * 5, and the new future is the copy made by the new current's step.
     */
    public final SpatialObject step() {
        current = future;
        future = (Actor) current.step();

        return this;
    }

    public final int hashCode() {
        return current.hashCode();
    }

    public final boolean equals(Object obj) {
        return current.equals(obj);
    }

    public final String toString() {
        return getClass().getSimpleName() + "[x=" + getX() + ",y=" + getY()
                + "r=" + getResources() + "]";
    }
}
