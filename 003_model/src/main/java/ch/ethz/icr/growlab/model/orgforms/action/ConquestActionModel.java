/*
 * When run, puts the target's spatial object under the acting object, handing the whole relink to
 * the hierarchy's move with the target first and the new parent second.
 */
package ch.ethz.icr.growlab.model.orgforms.action;

import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialHierarchy;
import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialObject;

public class ConquestActionModel implements ActionModel {
    private final SpatialHierarchy hierarchy;
    private final SpatialObject attacker;
    private final SpatialObject target;

    public ConquestActionModel(SpatialHierarchy hierarchy,
            SpatialObject attacker, SpatialObject target) {
        this.hierarchy = hierarchy;
        this.attacker = attacker;
        this.target = target;
    }

    public void doit() {
        hierarchy.move(target, attacker);
    }
}
