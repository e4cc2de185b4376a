package ch.ethz.icr.growlab.model.orgforms.space;

/**
 * Straight-line distance between the two positions, e.g. (0,0) and (1,1) are about 1.41 apart.
 */
public class EuclideanSpaceModel extends AbstractSpaceModel {

    @Override
    public double getDistance(double x, double y, double neighborX, double neighborY) {
        double dx = neighborX - x;
        double dy = neighborY - y;
        return Math.sqrt(dx * dx + dy * dy);
    }
}
