/*
 * Drives a GCW model by hand. step advances the lab's current time by one and then steps the model
 * with a batch simulator, and conflicts lists the groups in conflict in layer order. The test sets
 * the attack and stop probabilities to extremes so that each step's outcome is certain: first
 * every possible conflict starts, then all of them end.
 */
package ch.ethz.icr.growlab.model.gcw;

import static org.junit.Assert.assertEquals;

import ch.ethz.icr.growlab.collector.TableModelCollector;
import ch.ethz.icr.growlab.simulator.BatchSimulator;

import org.junit.Test;

public class GCWModelTest {

    private final GCWLab lab = new GCWLab();
    private final GCWModel model = lab.createModel();
    private final BatchSimulator<GCWModel> simulator = new BatchSimulator<GCWModel>(lab);

    /**
     * Moves the time variable forward one unit before each model step, as a simulator would.
     */
    private void step() {
        lab.getCurrentTime().setValue(model, lab.getCurrentTime().getValue(model) + 1.0);
        model.step(simulator);
    }

    /** The groups in conflict, by name and country */
    private String conflicts() {
        StringBuilder s = new StringBuilder();
        for (SimpleGCWGroup group : model.getGroups().getLayer().orderedIterator()) {
            if (group.isInConflict()) {
                s.append(group.getName()).append(' ').append(group.getCountryName()).append(';');
            }
        }
        return s.toString();
    }

    @Test
    public void modelStartsConflictsOfPeripheralGroupsAndEndsThem() {
        lab.simulationType.setValue(model, GCWModel.Type.Model);
        // probabilities so large that s times them is above 1
        lab.probAttack.setValue(model, 1e6);
        // A stop probability of zero keeps the started conflicts running through the second step.
        lab.probStop.setValue(model, 0.0);
        lab.getCurrentTime().setValue(model, 0.0);
        model.buildModel(simulator);

        step();
        // the governing groups never start a conflict
        assertEquals("Hillfolk Arland;Lowlanders Corland;Hillfolk Borland;", conflicts());
        step();
        assertEquals("Hillfolk Arland;Lowlanders Corland;Hillfolk Borland;", conflicts());

        lab.probAttack.setValue(model, 0.0);
        lab.probStop.setValue(model, 1e6);
        step();
        assertEquals("", conflicts());
        // Three starts plus three ends make six rows in the start and stop table.
        assertEquals(6, ((TableModelCollector) lab.startStopCollector).getRowCount());
    }
}
