/*
 * A spatial object that holds a resources value and produces its next state through step.
 */
package ch.ethz.icr.growlab.model.orgforms.actor;

import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialObject;

@SuppressWarnings("ucd")
public interface Actor extends SpatialObject {
    SpatialObject step();

    double getResources();

    void setResources(double resources);
}
