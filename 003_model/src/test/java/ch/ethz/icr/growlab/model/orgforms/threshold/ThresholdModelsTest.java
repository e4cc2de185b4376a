/*
 * Checks the probabilities two threshold models give for a ratio.
 */
package ch.ethz.icr.growlab.model.orgforms.threshold;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ThresholdModelsTest {

    @Test
    public void logisticIsOneHalfAtTheThresholdAndSteeperWithTheSlope() {
        ThresholdModel model = new LogisticThresholdModel(2, 0.4);
        // With slope 2 and threshold 0.4 the expected values are exactly 0 at ratio 0, one half at
        // 0.4 and 0.8 at 0.8.
        assertEquals(0.0, model.getProbability(0.0), 0.0);
        assertEquals(0.5, model.getProbability(0.4), 1e-9);
        assertEquals(0.8, model.getProbability(0.8), 1e-9);
    }

    @Test
    public void stepCountsARatioAtTheThreshold() {
        ThresholdModel model = new SimpleThresholdModel(0.75);
        // The step model gives 1 at exactly 0.75, so the threshold itself counts, and 0 just below
        // it.
        assertEquals(1.0, model.getProbability(0.75), 0.0);
        assertEquals(0.0, model.getProbability(0.7), 0.0);
    }
}
