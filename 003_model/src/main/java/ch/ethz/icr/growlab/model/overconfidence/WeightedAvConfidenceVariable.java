/*
 * Computes the province-weighted confidence: each actor's factor is multiplied by its province
 * count, and the summed products are divided by the number of grid cells.
 */
package ch.ethz.icr.growlab.model.overconfidence;

import ch.ethz.icr.growlab.variable.AbstractVariable;

public final class WeightedAvConfidenceVariable extends AbstractVariable<Double, OverconfidenceModel> {
    public WeightedAvConfidenceVariable() {
        super(Double.class, "weightedavconfidence", "Weighted average confidence of states");
    }

    @Override
    public Double getValue(OverconfidenceModel model) {
    	double result = 0.0;
        for ( Actor a : model.actors.orderedIterator() ) {
        	result += a.getFactor() * a.numProvinces();
        }
        // With factors 1.2 on 60 cells and 0.8 on 40 cells of a 10 by 10 grid, the result is (72 +
        // 32) / 100 = 1.04.
        return result/(model.lab.worldXSize.getValue(model)*model.lab.worldYSize.getValue(model));
    }
}
