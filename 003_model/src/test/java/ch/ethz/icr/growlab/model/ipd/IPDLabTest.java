/*
 * Tests the iterated prisoner's dilemma lab in three ways: a LabRun of an all anti tit for tat
 * population with crossover and mutation off, the neighbour counts of the Moore and von Neumann
 * grids, and a hand-played game of tit for tat against always defect. Models built by LabRun are
 * caught through an overridden createModel, which also fixes the strategy shares and the
 * neighbourhood before the run uses them.
 */
package ch.ethz.icr.growlab.model.ipd;

import static org.junit.Assert.assertEquals;

import cern.jet.random.engine.MersenneTwister;

import ch.ethz.icr.growlab.model.LabRun;
import ch.ethz.icr.growlab.parameter.SimpleParametersSetters;
import ch.ethz.icr.growlab.random.UniformDistribution;

import org.jfree.data.xy.XYSeries;
import org.junit.Test;

public class IPDLabTest {

    @Test
    public void eachStepAddsCooperationAndPayoffToTheCharts() throws Exception {
        // An array cell, so the anonymous lab can return the model that LabRun builds.
        final IpdModel[] built = new IpdModel[1];
        IPDLab lab = new IPDLab() {
            @Override
            public IpdModel createModel() {
                IpdModel model = super.createModel();
                // anti tit for tat against itself alternates D-D and C-C
                model.pRAND = 0.0;
                model.pATFT = 1.0;
                return built[0] = model;
            }
        };
        SimpleParametersSetters run = new SimpleParametersSetters();
        run.addParameter(lab.worldSize, 4);
        run.addParameter(lab.stoppingTime, 5.0);
        // Without crossover and mutation, the population stays all anti tit for tat.
        run.addParameter(lab.crossover, 0.0);
        run.addParameter(lab.mutation, 0.0);
        new LabRun(lab, run);

        XYSeries cooperation = built[0].cooperationCollection.getSeries(0);
        XYSeries payoff = built[0].payoffCollection.getSeries(0);
        // One chart point per time unit, five in all.
        assertEquals(5, cooperation.getItemCount());
        assertEquals(5, payoff.getItemCount());
        for (int i = 0; i < 5; i++) {
            // Alternating D-D and C-C gives cooperation 0.5 and a mean payoff of (1 + 3) / 2 = 2.
            assertEquals(0.5, cooperation.getY(i).doubleValue(), 1e-12);
            assertEquals(2.0, payoff.getY(i).doubleValue(), 1e-12);
        }
    }

    @Test
    public void theNeighborhoodSetsHowManyNeighborsAGridPlayerPlays() throws Exception {
        // Moore neighbourhoods count the diagonals too, giving 8, while von Neumann neighbourhoods
        // count only the four sides.
        assertEquals(8, mostNeighbors(IpdModel.NEIGHBORHOOD_MOORE));
        assertEquals(4, mostNeighbors(IpdModel.NEIGHBORHOOD_VON_NEUMANN));
    }

    private static int mostNeighbors(final int neighborhood) throws Exception {
        final IpdModel[] built = new IpdModel[1];
        IPDLab lab = new IPDLab() {
            @Override
            public IpdModel createModel() {
                IpdModel model = super.createModel();
                model.neighborhood = neighborhood;
                return built[0] = model;
            }
        };
        SimpleParametersSetters run = new SimpleParametersSetters();
        run.addParameter(lab.worldSize, 4);
        run.addParameter(lab.stoppingTime, 1.0);
        new LabRun(lab, run);

        // Takes the largest neighbour count found among all players.
        int most = 0;
        for (Player player : built[0].agentList) {
            int count = 0;
            for (Player neighbor : built[0].mapping.getNeighbors(player)) {
                count++;
            }
            most = Math.max(most, count);
        }
        return most;
    }

    @Test
    public void titForTatLosesOnlyTheFirstRoundToAlwaysDefect() {
        UniformDistribution random = new UniformDistribution(new MersenneTwister(1));
        Player tft = new Player(1, Strategy.TFT, random, 0.0, 0.0, 0.0, false);
        Player alld = new Player(2, Strategy.ALLD, random, 0.0, 0.0, 0.0, false);
        // Each player plays only the other.
        tft.setOther(alld);
        alld.setOther(tft);
        // the rounds of one game as IpdModel plays them
        for (int i = 0; i < 4; i++) {
            tft.play(i);
            alld.play(i);
            tft.remember();
            alld.remember();
            tft.addPayoff();
            alld.addPayoff();
        }
        // 0 + 1 + 1 + 1 against 5 + 1 + 1 + 1
        assertEquals(0.75, tft.getAveragePayoff(), 1e-12);
        // Always defect earns 8 over four rounds, an average of 2.
        assertEquals(2.0, alld.getAveragePayoff(), 1e-12);
    }
}
