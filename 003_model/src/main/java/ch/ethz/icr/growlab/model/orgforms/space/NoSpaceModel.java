/*
 * Space model in which every pair of positions is at distance zero.
 */
package ch.ethz.icr.growlab.model.orgforms.space;

public class NoSpaceModel extends AbstractSpaceModel {

    @Override
    public double getDistance(double x, double y, double neighborX, double neighborY) {
        return 0;
    }
}
