/*
 * A plain actor whose coordinates come from the base class and whose resources value is stored
 * here. step returns a field-by-field copy made with Object.clone, so a later change to one copy's
 * resources does not reach the other.
 */
package ch.ethz.icr.growlab.model.orgforms.actor;

import ch.ethz.icr.growlab.model.orgforms.hierarchy.AbstractSpatialObject;
import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialObject;

@SuppressWarnings("ucd")
public final class SimpleActor extends AbstractSpatialObject implements Actor,
        Cloneable {
    private double resources;

    public SimpleActor(int x, int y) {
        super(x, y);
    }

    public final double getResources() {
        return resources;
    }

    public final void setResources(double resources) {
        this.resources = resources;
    }

    public final SpatialObject step() {
        return (SpatialObject) clone();
    }

    protected final Object clone() {
        try {
            return super.clone();
        } catch (final CloneNotSupportedException e) {
            return null;
        }
    }
}
