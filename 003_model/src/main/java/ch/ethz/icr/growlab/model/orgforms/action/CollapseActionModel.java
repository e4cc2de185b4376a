/*
 * Moves a given set of spatial objects down under the target's parent. doit visits each object in
 * toMoveUp and calls the hierarchy's moveDown only for those whose node is non-atomic and not
 * currently being modified.
 */
package ch.ethz.icr.growlab.model.orgforms.action;

import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialHierarchy;
import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialNode;
import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialObject;

import java.util.Iterator;
import java.util.Set;

public class CollapseActionModel implements ActionModel {
    private final SpatialHierarchy hierarchy;
    private final SpatialNode target;
    private final Set toMoveUp;

    public CollapseActionModel(SpatialHierarchy hierarchy,
            SpatialNode target, Set toMoveUp) {
        this.hierarchy = hierarchy;
        this.target = target;
        this.toMoveUp = toMoveUp;
    }

    public void doit() {
        for (Iterator tdIterator = toMoveUp.iterator(); tdIterator.hasNext();) {
            final SpatialObject toBeDeleted = (SpatialObject) tdIterator.next();
            // The parent is read again on each pass. An empty set never calls getParent; otherwise
            // the target must have a parent.
            final SpatialObject newParent = target.getParent()
                    .getSpatialObject();

            if (!hierarchy.getSpatialNode(toBeDeleted).isAtomic()
                    && !hierarchy.isBeingModified(toBeDeleted)) {
                hierarchy.moveDown(toBeDeleted, newParent);
            }
        }
    }
}
