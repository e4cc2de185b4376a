/*
 * Builds geosim4 models directly, without a simulator. One test checks that the initial system
 * yields initPolarity sovereign states made only of founders. The other checks that rebuilding the
 * same model object repeats the same sequence of state counts over a run that goes past
 * startStationary. polarities resets the time to zero, builds the model, then sets the time before
 * each step just as a simulator would.
 */
package ch.ethz.icr.growlab.model.geosim4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Geosim4ModelTest {

    @Test
    public void theInitialSystemHandsEveryCellToOneOfTheFounders() {
        Geosim4Lab lab = new Geosim4Lab();
        Geosim4Model model = new Geosim4Model(lab);
        lab.worldSizeX.setValue(model, 10);
        lab.worldSizeY.setValue(model, 10);
        model.buildModel(null);

        assertEquals(model.initPolarity, model.sovActors.size());
        for (Actor a : model.actors) {
            assertTrue(a.getGovt().founder);
        }
    }

    @Test(timeout = 60000)
    public void aRebuiltModelRepeatsTheFirstRunPastTheNationalistAndStationaryPeriods() {
        Geosim4Lab lab = new Geosim4Lab();
        Geosim4Model model = new Geosim4Model(lab);
        lab.worldSizeX.setValue(model, 12);
        lab.worldSizeY.setValue(model, 12);
        // The same model object is built twice, so equal arrays show the second build carries
        // nothing from the first run into the state counts.
        int[] first = polarities(lab, model);
        int[] second = polarities(lab, model);

        // The count must have moved away from its start, so the comparison covers a run that
        // actually changed.
        assertTrue(first[first.length - 1] != model.initPolarity);
        assertArrayEquals(first, second);
    }

    /** Builds the model and steps it past startStationary, as the simulator's Build and Start do. */
    private static int[] polarities(Geosim4Lab lab, Geosim4Model model) {
        lab.getCurrentTime().setValue(model, 0.0);
        model.buildModel(null);
        // Holds the number of sovereign states after each step, for startStationary plus 100
        // steps; if startStationary were 500, that would be 600 entries.
        int[] polarity = new int[(int) model.startStationary + 100];
        for (int t = 1; t <= polarity.length; t++) {
            lab.getCurrentTime().setValue(model, (double) t);
            model.step(null);
            polarity[t - 1] = model.sovActors.size();
        }
        return polarity;
    }
}
