/*
 * Maps a distance to the gradient raised to the power of that distance.
 */
package ch.ethz.icr.growlab.model.orgforms.function;

public class ExponentialFunctionModel implements FunctionModel {
    private double gradient;

    public ExponentialFunctionModel(double gradient) {
        this.gradient = gradient;
    }

    public double getValue(double distance) {
	// Example: gradient 0.5 and distance 3 give 0.125; distance 0 always gives 1.
	return Math.pow(gradient, distance);
    }


    public double getGradient() {
        return gradient;
    }

    public void setGradient(double gradient) {
        this.gradient = gradient;
    }
}
