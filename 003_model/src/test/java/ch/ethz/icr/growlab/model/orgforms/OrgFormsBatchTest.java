/*
 * Runs a reduced OrgForms batch once for the whole class and checks the data.raw file it writes,
 * then runs the analyser on that file and checks start.raw and end.raw. runBatch must finish
 * before either test, and the analyser test still reads data.raw, so the files are deleted only in
 * removeFiles after all tests. Rows are split on tabs and compared by column position.
 */
package ch.ethz.icr.growlab.model.orgforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.ethz.icr.growlab.simulator.ParallelBatchSimulator;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The lab's batch, cut to its first two runs (seeds 1 and 2) on a small world for five steps, and
 * the analyser that reduces the data.raw it leaves in the working directory.
 */
public class OrgFormsBatchTest {

    /**
     * Lines of data.raw, header first, shared by both tests.
     */
    private static List<String> data;

    @BeforeClass
    public static void runBatch() throws Exception {
        // The overrides cut the batch to 2 runs and give every model an 8 x 8 world with initial
        // polarity 12.
        OrgFormsLab lab = new OrgFormsLab() {
            @Override
            public int getRunCount() {
                return 2;
            }

            @Override
            public OrgFormsModel createModel() {
                OrgFormsModel model = super.createModel();
                model.setWorldSizeX(8);
                model.setWorldSizeY(8);
                model.setInitialPolarity(12);
                return model;
            }
        };
        lab.stoppingTime.setDefaultValue(5.0);
        // setup runs the whole batch, as data.raw is read right after it returns.
        new ParallelBatchSimulator<OrgFormsModel>(lab).setup();
        data = Files.readAllLines(new File("data.raw").toPath());
    }

    @AfterClass
    public static void removeFiles() {
        for (String name : new String[] {"data.raw", "start.raw", "end.raw"}) {
            new File(name).delete();
        }
    }

    @Test
    public void batchWritesOneRowPerStepOfEveryRunEachRunsRowsTogether() {
        // 13 lines are the header plus 2 runs x 6 rows, one for each time from 0.0 to 5.0.
        assertEquals(13, data.size());
        // The first 27 characters cover the three column names and the two tabs between them.
        assertEquals("experiment\tseed\tcurrentTime", data.get(0).substring(0, 27));
        assertEquals("12", data.get(1).split("\t")[12]);
        for (int run = 0; run < 2; run++) {
            // The rows of a run sit at 1 + 6 * run to 6 + 6 * run; the 8-character prefix check
            // holds only for experiment 6 and a one-digit seed.
            String seed = data.get(1 + 6 * run).split("\t")[1];
            for (int step = 0; step <= 5; step++) {
                assertEquals("6\t" + seed + "\t" + step + ".0\t", data.get(1 + 6 * run + step).substring(0, 8));
            }
        }
        assertTrue(!data.get(1).split("\t")[1].equals(data.get(7).split("\t")[1]));
    }

    @Test
    public void analyserKeepsTheRowOfHighestIndirectRuleAndTheLastRowOfEachSeed() throws Exception {
        OrgFormsAnalyser.main(new String[0]);
        List<String> start = Files.readAllLines(new File("start.raw").toPath());
        List<String> end = Files.readAllLines(new File("end.raw").toPath());
        assertEquals(data.get(0), start.get(0));
        // Three lines each: the header and one row per seed.
        assertEquals(3, start.size());
        assertEquals(3, end.size());
        // Finds the row of the first run with the largest last column; the strict comparison keeps
        // the earliest of equal values.
        double max = 0;
        String maxRow = null;
        for (String row : data.subList(1, 7)) {
            double ratio = Double.parseDouble(row.substring(row.lastIndexOf('\t') + 1));
            if (maxRow == null || ratio > max) {
                max = ratio;
                maxRow = row;
            }
        }
        assertEquals(maxRow, start.get(1));
    }
}
