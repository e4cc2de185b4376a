/*
 * Contract for turning a distance into a numeric value.
 */
package ch.ethz.icr.growlab.model.orgforms.function;

public interface FunctionModel {
    double getValue(double distance);
}
