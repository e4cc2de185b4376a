/*
 * Checks a Segregation run up to its stop, and the happiness rule of a single agent. The rule test
 * builds agents by hand in a 3 x 3 grid with a Moore neighbourhood of radius 1 and links each
 * agent to a cell through a one-to-one mapping, so the centre agent at (1,1) has every other cell
 * as a neighbour.
 */
package ch.ethz.icr.growlab.model.segregation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.ethz.icr.growlab.layer.SimpleLayer;
import ch.ethz.icr.growlab.mapping.SimpleOneToOneMapping;
import ch.ethz.icr.growlab.model.LabRun;
import ch.ethz.icr.growlab.parameter.SimpleParametersSetters;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.space.twod.TwoDSpace;
import ch.ethz.icr.growlab.space.twod.TwoDSpaceFactory;

import org.junit.Test;

public class SegregationLabTest {

    /**
     * The space is created for each test instance and shared by place and the mapping.
     */
    private final TwoDSpace<TwoDLocation> space = TwoDSpaceFactory.createSpace(3, 3,
            TwoDSpaceFactory.Topology.Grid, TwoDSpaceFactory.Neighborhood.Moore, 1);

    @Test
    public void runStopsOnceEveryAgentIsHappy() throws Exception {
        SegregationLab lab = new SegregationLab();
        SimpleParametersSetters run = new SimpleParametersSetters();
        run.addParameter(lab.spaceParameters.worldSizeX, 10);
        run.addParameter(lab.spaceParameters.worldSizeY, 10);
        run.addParameter(lab.stoppingTime, 1000.0);
        // Records currentTime and happiness, read back by index 0 and 1.
        LabRun result = new LabRun(lab, run, lab.currentTime, lab.happiness);

        // Happiness starts below 1 and ends at exactly 1, and the run stops before the stopping
        // time of 1000.
        assertTrue((Double) result.atStart(1) < 1.0);
        assertEquals(1.0, (Double) result.atFinish(1), 0.0);
        assertTrue((Double) result.atFinish(0) < 1000.0);
    }

    @Test
    public void agentIsHappyOnlyAboveItsIntoleranceAmongOccupiedNeighbors() {
        SimpleLayer<Agent> layer = new SimpleLayer<Agent>(Agent.class);
        SimpleOneToOneMapping<Agent, TwoDLocation> mapping = new SimpleOneToOneMapping<Agent, TwoDLocation>(
                layer, space);
        Agent center = place(mapping, layer, Agent.Type.RED, 1, 1);
        // With no occupied neighbours the centre agent counts as happy.
        assertTrue(center.isHappy());
        place(mapping, layer, Agent.Type.RED, 0, 0);
        place(mapping, layer, Agent.Type.BLUE, 1, 0);
        place(mapping, layer, Agent.Type.BLUE, 2, 0);
        // one alike of three occupied neighbours: 0.33 is above 0.25
        assertTrue(center.isHappy());
        place(mapping, layer, Agent.Type.BLUE, 0, 1);
        // one of four is 0.25, not above it
        assertFalse(center.isHappy());
    }

    private Agent place(SimpleOneToOneMapping<Agent, TwoDLocation> mapping,
            SimpleLayer<Agent> layer, Agent.Type type, int x, int y) {
        // Each agent has intolerance 0.25 and is added to the layer before it is linked to its
        // cell.
        Agent agent = new Agent(mapping, type, 0.25);
        layer.add(agent);
        mapping.link(agent, space.getElementAt(x, y));
        return agent;
    }
}
