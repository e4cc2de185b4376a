/*
 * Logistic threshold curve: probability is 1 / (1 + (ratio / threshold)^-slope), exactly 0.5 at
 * the threshold and steeper for larger slopes. For example, slope 15, threshold 0.75 and ratio 1.0
 * give about 0.987.
 */
package ch.ethz.icr.growlab.model.orgforms.threshold;

public final class LogisticThresholdModel implements ThresholdModel {


    private final double threshold;
    private final double slope;

    private final double saturation = 1.0;

    public LogisticThresholdModel(double slope, double threshold) {
        this.slope = slope;
        this.threshold = threshold;
    }

    @Override
    public final double getProbability(double ratio) {
        return getLogistic(ratio);
    }

    private double getLogistic(double ratio) {
        // A ratio of zero maps straight to probability 0.
        if (ratio == 0.0) {
            return 0.0;
        }

        return 1.0 / (1 + Math.pow(ratio / threshold, -slope));
    }
}
