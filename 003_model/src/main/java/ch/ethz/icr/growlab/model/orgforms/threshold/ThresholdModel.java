/*
 * Maps a ratio to a probability; ChartThresholdView plots ratios from 0 to 1.
 */
package ch.ethz.icr.growlab.model.orgforms.threshold;

public interface ThresholdModel {

    double getProbability(double ratio);
}
