/*
 * Checks a whole Panini run through LabRun, and the sticker exchange between two agents.
 */
package ch.ethz.icr.growlab.model.panini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.ethz.icr.growlab.model.LabRun;
import ch.ethz.icr.growlab.parameter.SimpleParametersSetters;

import java.util.Arrays;

import org.junit.Test;

public class PaniniLabTest {

    @Test
    public void runEndsWhenEveryCollectorHasFinished() throws Exception {
        PaniniLab lab = new PaniniLab();
        SimpleParametersSetters run = new SimpleParametersSetters();
        run.addParameter(lab.spaceParameters.worldSizeX, 3);
        run.addParameter(lab.spaceParameters.worldSizeY, 3);
        run.addParameter(lab.numStickers, 30);
        // LabRun runs the lab with these parameters and records numFinished, totalCost and
        // averageCost, read back by index 0, 1 and 2.
        LabRun result = new LabRun(lab, run, lab.numFinished, lab.totalCost, lab.averageCost);

        // All 9 agents of the 3 x 3 world have finished.
        assertEquals(9, result.atFinish(0));
        double totalCost = (Double) result.atFinish(1);
        assertTrue(totalCost > 0);
        // every pack is charged to the model total and to its buyer once
        assertEquals(totalCost / 9, (Double) result.atFinish(2), 1e-9);
    }

    @Test
    public void exchangeSwapsOneSpareForOneNeededSticker() {
        PaniniLab lab = new PaniniLab();
        PaniniModel model = lab.createModel();
        lab.spaceParameters.worldSizeX.setValue(model, 2);
        lab.spaceParameters.worldSizeY.setValue(model, 1);
        lab.numStickers.setValue(model, 4);
        // The parameters are set on the model before buildModel, which then creates the 2 agents
        // of the 2 x 1 world.
        model.buildModel(null);
        Agent a = model.agents.getElement(0);
        Agent b = model.agents.getElement(1);
        a.purchase(Arrays.asList(0, 0, 0, 1));
        b.purchase(Arrays.asList(2, 3, 3));
        // Before the exchange a lacks 2 and 3 and holds two spare 0s, and b lacks 0 and 1 and
        // holds one spare 3; after it a lacks only 2 and keeps one spare 0, and b lacks only 1
        // with no spare.
        a.exchange();
        // b needs one 0 of a's two spares and gives its spare 3 for it
        assertEquals(1, (int) a.getNumMissing());
        assertEquals(1, (int) a.getNumDoubles());
        assertEquals(1, (int) b.getNumMissing());
        assertEquals(0, (int) b.getNumDoubles());
    }
}
