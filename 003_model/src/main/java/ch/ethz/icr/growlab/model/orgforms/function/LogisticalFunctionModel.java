/*
 * Maps a distance to a logistic value that, for positive threshold and slope, falls from 1 toward
 * 0 as the distance grows past the threshold.
 */
package ch.ethz.icr.growlab.model.orgforms.function;

public class LogisticalFunctionModel implements FunctionModel {
    private double slope;
    private double threshold;

    public LogisticalFunctionModel(double threshold, double slope) {
        this.threshold = threshold;
        this.slope = slope;
    }

    public double getValue(double distance) {
	if (distance == 0.0) {
	    return 1.0;
	} else {
	    // Equals 1 - 1/(1 + (threshold/distance)^slope). Threshold 10, slope 2 and distance 5 give
	    // 0.8; a distance equal to the threshold gives 0.5.
	    return 1 - 1 / (1 + Math.exp(slope * Math.log(threshold / distance)));
	}
    }

    /**
     * @return Returns the slope.
     */
    public double getSlope() {
        return slope;
    }

    public void setSlope(double slope) {
        this.slope = slope;
    }

    public double getThreshold() {
        return threshold;
    }

    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }
}
