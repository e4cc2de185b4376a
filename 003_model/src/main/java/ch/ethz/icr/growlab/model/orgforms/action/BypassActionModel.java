/*
 * Hands the non-atomic children of a target node over to another node. doit walks the target's
 * children and, through the hierarchy, moves each non-atomic child's spatial object under the
 * spatial object of the node passed second to the constructor.
 */
package ch.ethz.icr.growlab.model.orgforms.action;

import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialHierarchy;
import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialNode;

import java.util.Iterator;

public class BypassActionModel implements ActionModel {
    private final SpatialHierarchy hierarchy;
    private final SpatialNode attacker;
    private final SpatialNode target;

    public BypassActionModel(SpatialHierarchy hierarchy, SpatialNode attacker,
            SpatialNode target) {
        this.hierarchy = hierarchy;
        this.attacker = attacker;
        this.target = target;
    }

    public void doit() {
        final Iterator childrenIterator = target.getChildren();

        while (childrenIterator.hasNext()) {
            final SpatialNode childNode = (SpatialNode) childrenIterator
                    .next();

            // Atomic children stay under the target, and only non-atomic ones are moved.
            if (!childNode.isAtomic()) {
                hierarchy.move(childNode.getSpatialObject(), attacker
                        .getSpatialObject());
            }
        }
    }
}
