/*
 * Runs the geosim4 lab as a batch, catching the model through createModel. It checks that the run
 * stops at runUntil, that each of the 900 cells of a 30 by 30 world is counted once through the
 * sovereign actors, and that more than one state is left.
 */
package ch.ethz.icr.growlab.model.geosim4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.ethz.icr.growlab.simulator.SimulatorFactory;

import org.junit.Test;

public class Geosim4LabTest {

    private Geosim4Model model;

    @Test(timeout = 60000)
    public void batchRunsUntilRunUntilAndEveryCellKeepsOneState() {
        SimulatorFactory.createSimulator(new Geosim4Lab() {
            @Override
            public Geosim4Model createModel() {
                return model = super.createModel();
            }
        }, new String[]{"batch"}).setup();

        assertEquals(model.runUntil, model.getTickCount(), 0.0);
        int cells = 0;
        for (Actor a : model.sovActors) {
            // Each sovereign actor counts itself plus its children.
            cells += a.numChildren + 1;
        }
        assertEquals(30 * 30, cells);
        assertTrue(model.sovActors.size() > 1);
    }
}
