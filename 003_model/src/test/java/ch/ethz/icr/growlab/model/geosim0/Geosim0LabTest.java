/*
 * Runs the geosim0 lab as a batch and reads geosim0.txt, the tab-separated output it leaves in the
 * working directory, which the After method deletes. The file holds a header line and then one
 * line per step, so the last line's time equals runUntil. On that last line, polarity must lie in
 * [1, 180) and security in [0, 1].
 */
package ch.ethz.icr.growlab.model.geosim0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.ethz.icr.growlab.simulator.SimulatorFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class Geosim0LabTest {

    private final File output = new File("geosim0.txt");

    @After
    public void removeOutput() {
        output.delete();
    }

    /**
     * A two-minute limit makes a run that never stops fail instead of hanging.
     */
    @Test(timeout = 120000)
    public void batchWritesEveryStepUntilRunUntil() throws Exception {
        Geosim0Lab lab = new Geosim0Lab();
        SimulatorFactory.createSimulator(lab, new String[] { "batch" }).setup();

        List<String> lines = Files.readAllLines(output.toPath());
        assertEquals("seed\tcurrentTime\tpolarity\tsecurity", lines.get(0));
        assertEquals(lab.runUntil + 1, lines.size());
        String[] last = lines.get(lab.runUntil).split("\t");
        assertEquals(String.valueOf((double) lab.runUntil), last[1]);
        int polarity = Integer.parseInt(last[2]);
        assertTrue(polarity >= 1 && polarity < 180);
        double security = Double.parseDouble(last[3]);
        assertTrue(security >= 0 && security <= 1);
    }
}
