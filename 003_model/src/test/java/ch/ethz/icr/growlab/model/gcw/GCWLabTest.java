/*
 * Runs the GCW lab as a batch from the "batch" argument and reads back gcw.txt from the working
 * directory. It checks for the replayed conflict start and end lines and for at least one line
 * produced by the model. The finally block deletes the file even when an assertion fails.
 */
package ch.ethz.icr.growlab.model.gcw;

import static org.junit.Assert.assertTrue;

import ch.ethz.icr.growlab.simulator.SimulatorFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class GCWLabTest {

    @Test
    public void batchReplaysTheDyadsAndDrawsConflicts() throws Exception {
        File file = new File("gcw.txt");
        try {
            SimulatorFactory.createSimulator(new GCWLab(), new String[]{"batch"}).setup();
            List<String> lines = Files.readAllLines(file.toPath());
            // the Hillfolk of Arland fight from year 3 to year 6 in the dyad data
            assertTrue(lines.contains("1\tReal\t3.0\tStart conflict\tArland\tHillfolk\tArlish,"));
            assertTrue(lines.contains("1\tReal\t7.0\tEnd conflict\tArland\tHillfolk\tArlish,"));
            assertTrue(lines.stream().anyMatch(line -> line.contains("\tModel\t")));
        } finally {
            file.delete();
        }
    }
}
