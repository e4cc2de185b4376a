/*
 * Measures the distance between two spatial nodes. The final node-based method reads each node's
 * spatial object x and y and passes the four values to a coordinate formula that each subclass
 * supplies.
 */
package ch.ethz.icr.growlab.model.orgforms.space;

import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialNode;

public abstract class AbstractSpaceModel implements SpaceModel {

    @Override
    public final double getDistance(SpatialNode spatialNode, SpatialNode neighbor) {
        double x = spatialNode.getSpatialObject().getX();
        double y = spatialNode.getSpatialObject().getY();
        double neighborX = neighbor.getSpatialObject().getX();
        double neighborY = neighbor.getSpatialObject().getY();
        return getDistance(x, y, neighborX, neighborY);
    }

    /**
     * Subclasses implement the formula; arguments arrive in the order (x, y, neighborX,
     * neighborY).
     */
    abstract double getDistance(double x, double y, double neighborX, double neighborY);
}
