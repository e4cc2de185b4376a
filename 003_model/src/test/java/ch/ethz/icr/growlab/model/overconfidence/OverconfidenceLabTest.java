/*
 * Runs one Overconfidence model on a 12 x 12 world to its end and checks the three text files the
 * lab writes against each other and against the model's actors. The lab's parameters are set on
 * the model, lab.setup wires the lab to the simulator, and simulator.setup then runs the model,
 * after which the files are read.
 */
package ch.ethz.icr.growlab.model.overconfidence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.ethz.icr.growlab.simulator.SimpleSimulator;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class OverconfidenceLabTest {

    /**
     * Output files in the working directory, deleted after every test by removeOutputs.
     */
    private final String[] outputs = { "overconf_start.txt", "overconf_step.txt", "overconf_finish.txt" };

    @After
    public void removeOutputs() {
        for (String output : outputs) {
            new File(output).delete();
        }
    }

    @Test
    public void stepRunGoesOnUntilTheWarsEndAndIsWrittenToTheFiles() throws Exception {
        OverconfidenceLab lab = new OverconfidenceLab();
        // the Step batch: 11 war costs from 0 to 0.1, 200 seeds each
        assertEquals(11 * 200, lab.getRunCount());

        OverconfidenceModel model = lab.createModel();
        lab.worldXSize.setValue(model, 12);
        lab.worldYSize.setValue(model, 12);
        lab.initPolarity.setValue(model, 10);
        SimpleSimulator simulator = new SimpleSimulator(model);
        // lab.setup must come before simulator.setup, which runs the model, since the files are
        // read right after it.
        lab.setup(simulator);
        simulator.setup();

        // The start and finish files each hold a header and one record.
        assertEquals(2, Files.readAllLines(new File(outputs[0]).toPath()).size());
        List<String> steps = Files.readAllLines(new File(outputs[1]).toPath());
        List<String> finish = Files.readAllLines(new File(outputs[2]).toPath());
        assertEquals(2, finish.size());
        // the finish record holds the polarity of the last step
        String[] lastStep = steps.get(steps.size() - 1).split("\t");
        String[] finished = finish.get(1).split("\t");
        // Column 3 of the last step row, column 13 of the finish record and the number of actors
        // must all match.
        assertEquals(lastStep[3], finished[13]);
        assertEquals(String.valueOf(model.actors.getNumElements()), finished[13]);

        int provinces = 0;
        for (Actor actor : model.actors.orderedIterator()) {
            provinces += actor.numProvinces();
        }
        // The provinces of all remaining actors add up to the 144 cells of the world.
        assertEquals(12 * 12, provinces);
        // the run ends with one state left or after 50 steps without a fight, and so without a
        // conquest
        if (model.actors.getNumElements() > 1) {
            assertTrue(steps.size() > 50);
            // The last 50 step rows span 50 steps, and the first of them already holds the final
            // value of column 3.
            assertEquals(lastStep[3], steps.get(steps.size() - 50).split("\t")[3]);
        }
    }
}
