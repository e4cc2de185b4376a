/*
 * Returns 1 for distances strictly below the threshold and 0 otherwise. With threshold 3, distance
 * 2.9 gives 1 and distance 3 gives 0.
 */
package ch.ethz.icr.growlab.model.orgforms.function;

public class StepFunctionModel implements FunctionModel {
    private double threshold;

    public StepFunctionModel(double threshold) {
        this.threshold = threshold;
    }

    public double getValue(double distance) {
	if (distance < threshold) {
	    return 1;
	} else {
	    return 0;
	}
    }

    public double getThreshold() {
        return threshold;
    }

    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }
}
