/*
 * Step threshold: probability 1.0 once the ratio reaches the threshold (inclusive), otherwise 0.0.
 * With threshold 0.5, ratio 0.5 gives 1.0.
 */
package ch.ethz.icr.growlab.model.orgforms.threshold;

public final class SimpleThresholdModel implements ThresholdModel {

    private final double threshold;

    public SimpleThresholdModel(double threshold) {
        this.threshold = threshold;
    }

    @Override
    public final double getProbability(double ratio) {

        if (ratio >= threshold) {
            return 1.0;
        }
        return 0.0;
    }
}
