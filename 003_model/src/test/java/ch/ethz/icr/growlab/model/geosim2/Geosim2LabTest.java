/*
 * Runs the geosim2 lab as a batch on a 20 by 20 world until tick 600, keeping the model through an
 * overridden createModel. It checks the tick count, that fewer than 200 sovereign actors remain,
 * and that War has recorded finished wars.
 */
package ch.ethz.icr.growlab.model.geosim2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.ethz.icr.growlab.model.geosim4.War;
import ch.ethz.icr.growlab.simulator.SimulatorFactory;

import org.junit.Test;

public class Geosim2LabTest {

    private Geosim2Model model;

    @Test(timeout = 60000)
    public void batchCountsAndClosesWarsUntilRunUntil() {
        Geosim2Lab lab = new Geosim2Lab() {
            @Override
            public Geosim2Model createModel() {
                return model = super.createModel();
            }
        };
        lab.worldSizeX.setDefaultValue(20);
        lab.worldSizeY.setDefaultValue(20);
        // Set directly on the lab, and the tick assertion below expects this same 600.
        lab.runUntil = 600;
        SimulatorFactory.createSimulator(lab, new String[]{"batch"}).setup();

        assertEquals(600.0, model.getTickCount(), 0.0);
        assertTrue(model.sovActors.size() < 200);
        // no chart in a batch run, so every finished war is still waiting to be read
        assertTrue(War.getFinishedCount() > 0);
    }
}
