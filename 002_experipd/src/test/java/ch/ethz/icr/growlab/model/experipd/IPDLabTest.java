/*
 * Tests the experimental IPD lab in two ways: through single batch runs on a two-cell world, and
 * through two players set against each other directly. The run helper sets the strategy shares and
 * hands the lab to a ParallelBatchSimulator wrapped in a CallableSimulator. It then reads what a
 * finish collector recorded and asserts that exactly one row came back. The first two tests check
 * when a run stops before the stopping time; the third steps TFT against ATFT and checks the
 * running average payoff after each round.
 */
package ch.ethz.icr.growlab.model.experipd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.ethz.icr.growlab.collector.TableModelCollector;
import ch.ethz.icr.growlab.parameter.SimpleParametersSetters;
import ch.ethz.icr.growlab.simulator.CallableSimulator;
import ch.ethz.icr.growlab.simulator.ParallelBatchSimulator;
import ch.ethz.icr.growlab.variable.Variable;

import org.junit.Test;

public class IPDLabTest {

    /** One run on a 2 by 1 world of TFT and ALLD players, stopped at t=1000 at the latest. */
    private static TableModelCollector run(IPDLab lab, double pALLD, Variable... variables)
            throws Exception {
        SimpleParametersSetters run = new SimpleParametersSetters();
        run.addParameter(lab.spaceParameters.worldSizeX, 2);
        run.addParameter(lab.spaceParameters.worldSizeY, 1);
        run.addParameter(lab.pALLC, 0.0);
        run.addParameter(lab.pTFT, 0.5);
        run.addParameter(lab.pATFT, 0.0);
        run.addParameter(lab.pALLD, pALLD);
        run.addParameter(lab.stoppingTime, 1000.0);
        ParallelBatchSimulator<IPDModel> batch = new ParallelBatchSimulator<IPDModel>(lab);
        // The finish collector records one row for each run that finishes, so the single run here
        // must give exactly one row.
        TableModelCollector finish = new TableModelCollector(variables);
        batch.setFinishCollectors(finish);
        new CallableSimulator<IPDModel>(batch, lab, run).call();
        assertEquals(1, finish.getRowCount());
        return finish;
    }

    @Test
    public void titForTatImitatesTheDefectorAndTheRunStops() throws Exception {
        IPDLab lab = new IPDLab();
        TableModelCollector finish = run(lab, 0.5, lab.currentTime, lab.numTFT, lab.numALLD,
                lab.averagePayoff);

        // The columns follow the order of the variables passed to run: currentTime, numTFT,
        // numALLD, averagePayoff. A time below 1000 means the run ended early.
        assertTrue((Double) finish.getValueAt(0, 0) < 1000.0);
        assertEquals(0, finish.getValueAt(0, 1));
        assertEquals(2, finish.getValueAt(0, 2));
        // the last games: TFT 0 + 1 + 1 + 1, ALLD 5 + 1 + 1 + 1, over four rounds
        assertEquals((0.75 + 2.0) / 2, (Double) finish.getValueAt(0, 3), 1e-12);
    }

    @Test
    public void aRunStopsOnceEveryPlacedPlayerSharesAStrategy() throws Exception {
        IPDLab lab = new IPDLab();
        // 0.4 of two players truncates to no ALLD, so one TFT is placed of the two numPlayers counts
        TableModelCollector finish = run(lab, 0.4, lab.currentTime);

        // With a single strategy present the run ends after its first step, at time 1.
        assertEquals(1.0, finish.getValueAt(0, 0));
    }

    @Test
    public void titForTatAndAntiTitForTatGoThroughEveryPayoff() {
        IPDModel model = new IPDModel(new IPDLab());
        Player tft = new Player(Strategy.TFT, model);
        Player atft = new Player(Strategy.ATFT, model);
        tft.addOther(atft);
        atft.addOther(tft);
        // C-D gives 0 and 5, D-D 1 and 1, D-C 5 and 0, C-C 3 and 3
        double[] tftAverages = { 0.0, 0.5, 2.0, 2.25 };
        // Running means of the payoffs listed above. For ATFT: 5/1 = 5, (5+1)/2 = 3, (5+1+0)/3 =
        // 2, (5+1+0+3)/4 = 2.25. For TFT: 0, 1/2 = 0.5, (0+1+5)/3 = 2, (0+1+5+3)/4 = 2.25.
        double[] atftAverages = { 5.0, 3.0, 2.0, 2.25 };
        for (int i = 1; i <= 4; i++) {
            // Both players play before either remembers or scores, and this order is the same in
            // each round; the averages are then checked after round i.
            tft.play(i);
            atft.play(i);
            tft.remember();
            atft.remember();
            tft.addPayoff();
            atft.addPayoff();
            assertEquals(tftAverages[i - 1], tft.getAveragePayoff(), 1e-12);
            assertEquals(atftAverages[i - 1], atft.getAveragePayoff(), 1e-12);
        }
    }
}
