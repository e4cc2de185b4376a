/*
 * Runs the Machiavelli batch once for the whole class, with its run count cut to two, and moves
 * the gzipped error10.data it leaves in the working directory into a temporary folder. Three
 * readers of that file are then tested: Java deserialisation of the RunResults, DataToRaw, which
 * writes error10.raw beside the data, and RawToCSV, which turns that into error10.csv. parameter
 * finds a run's setting by name in its run parameters and returns null when the name is absent.
 */
package ch.ethz.icr.growlab.model.machiavelli.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.ethz.icr.growlab.model.machiavelli.MachiavelliLab;
import ch.ethz.icr.growlab.model.machiavelli.MachiavelliModel;
import ch.ethz.icr.growlab.simulator.ParallelBatchSimulator;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The lab's batch (cut to its first two runs) and the tools that read what it leaves.
 */
public class MachiavelliBatchTest {

    private static File dataFile;

    @BeforeClass
    public static void runBatch() throws Exception {
        // Overriding getRunCount keeps the batch to two runs.
        MachiavelliLab lab = new MachiavelliLab() {
            @Override
            public int getRunCount() {
                return 2;
            }
        };
        new ParallelBatchSimulator<MachiavelliModel>(lab).setup();
        // The batch writes to the working directory; the tools below work on a copy elsewhere.
        dataFile = new File(Files.createTempDirectory("machiavelli").toFile(), "error10.data");
        // REPLACE_EXISTING lets the move succeed even if a file of that name is already in the
        // target folder.
        Files.move(new File("error10.data").toPath(), dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private static Object parameter(RunResult run, String name) {
        for (RunResult.DescriptionVariable variable : run.getRunParameters()) {
            if (variable.getName().equals(name)) {
                return variable.getValue(null);
            }
        }
        return null;
    }

    @Test
    public void batchSavesEveryRunOfTheExperimentUntilOneStateIsLeft() throws Exception {
        RunResults runs;
        // The file is a gzip stream holding one serialised RunResults object.
        try (ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(new FileInputStream(dataFile)))) {
            runs = (RunResults) in.readObject();
        }
        assertEquals(2, runs.getRunCount());
        for (RunResult run : runs) {
            assertEquals("error10", parameter(run, "experimentName"));
            assertEquals(Double.POSITIVE_INFINITY, parameter(run, "stoppingTime"));
            assertEquals("numStates", run.getColumnName(3));
            // Column 3 is numStates, with 98 states in the first row and one in the last, so each
            // run goes on until one state is left.
            assertEquals(98, run.getObject(0, 3));
            assertEquals(1, run.getObject(run.getRowCount() - 1, 3));
        }
    }

    @Test
    public void dataToRawWritesOneSemicolonLinePerRow() throws Exception {
        DataToRaw.main(new String[] {dataFile.getPath()});
        List<String> lines = Files.readAllLines(new File(dataFile.getParentFile(), "error10.raw").toPath());
        assertTrue(lines.get(0).startsWith("experiment;seed;currentTime;numStates;"));
        // The first data row holds experiment 8, any seed, time 0.0 and 98 states.
        assertTrue(lines.get(1).matches("8;\\d+;0\\.0;98;.*"));
        RunResults runs;
        try (ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(new FileInputStream(dataFile)))) {
            runs = (RunResults) in.readObject();
        }
        // One header line plus one line for each row across all runs.
        assertEquals(runs.getRowCount() + 1, lines.size());
    }

    @Test
    public void rawToCsvKeepsRowsUpToEachWarWithCommaDecimals() throws Exception {
        File raw = new File(dataFile.getParentFile(), "error10.raw");
        // Regenerates the raw file, so this test does not depend on the order in which tests run.
        DataToRaw.main(new String[] {dataFile.getPath()});
        RawToCSV.convert(raw);
        List<String> lines = Files.readAllLines(new File(dataFile.getParentFile(), "error10.csv").toPath());
        assertEquals(Files.readAllLines(raw.toPath()).get(0), lines.get(0));
        // Decimals use commas in the CSV, and the sixth field keeps one or two decimal digits.
        assertTrue(lines.get(1).matches("8;\\d+;0,0;98;\\d+;\\d+,\\d{1,2};.*"));
        // Rows are written in blocks that end with a war (field 23 is warEngaged).
        assertEquals("true", lines.get(lines.size() - 1).split(";")[23]);
        // and each run keeps its first row
        assertEquals(2, lines.stream().filter(line -> line.split(";")[2].equals("0,0")).count());
    }
}
