/*
 * Runs the ethnic trust lab on a world of size 4 to time 20 through LabRun. It checks that the
 * four outcome averages read at the finish sum to one and that trust00 lies above 0 and at most 1.
 */
package ch.ethz.icr.growlab.model.ethnictrust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.ethz.icr.growlab.model.LabRun;
import ch.ethz.icr.growlab.parameter.SimpleParametersSetters;

import org.junit.Test;

public class EthnicTrustLabTest {

    @Test
    public void stepStatisticsReachTheLabVariables() throws Exception {
        EthnicTrustLab lab = new EthnicTrustLab();
        SimpleParametersSetters run = new SimpleParametersSetters();
        run.addParameter(lab.worldSize, 4);
        run.addParameter(lab.stoppingTime, 20.0);
        LabRun result = new LabRun(lab, run, lab.avgAvoided, lab.avgRejected, lab.avgCheated,
                lab.avgSucceeded, lab.trust00);

        double shares = 0;
        // Indices 0 to 3 follow the order of the first four variables given to LabRun, and index 4
        // is trust00.
        for (int i = 0; i < 4; i++) {
            shares += (Double) result.atFinish(i);
        }
        // every transaction ends in exactly one of the four outcomes
        assertEquals(1.0, shares, 1e-9);
        double trust = (Double) result.atFinish(4);
        assertTrue(trust > 0 && trust <= 1);
    }
}
