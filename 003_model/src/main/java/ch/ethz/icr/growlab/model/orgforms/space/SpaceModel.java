/*
 * Contract for measuring the distance between a spatial node and a neighbor.
 */
package ch.ethz.icr.growlab.model.orgforms.space;

import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialNode;

public interface SpaceModel {
    double getDistance(SpatialNode spatialNode, SpatialNode neighbor);
}
