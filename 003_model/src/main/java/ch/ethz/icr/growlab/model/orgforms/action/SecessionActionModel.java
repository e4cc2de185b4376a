/*
 * When run, asks the hierarchy to move the acting object to the top through moveTop; the action
 * holds only the hierarchy and that object.
 */
package ch.ethz.icr.growlab.model.orgforms.action;

import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialHierarchy;
import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialObject;

public class SecessionActionModel implements ActionModel {
    private final SpatialHierarchy hierarchy;
    private final SpatialObject attacker;

    public SecessionActionModel(SpatialHierarchy hierarchy,
            SpatialObject attacker) {
        this.hierarchy = hierarchy;
        this.attacker = attacker;
    }

    public void doit() {
        hierarchy.moveTop(attacker);
    }
}
