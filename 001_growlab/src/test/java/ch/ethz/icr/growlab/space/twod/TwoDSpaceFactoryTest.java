/*
 * Checks two spaces built by the factory. One is an Earth space whose size and cells come from a
 * raster, and it is iterated once over each location. The other is a three-cell grid whose random
 * iteration must give all six orders about equally often.
 */
package ch.ethz.icr.growlab.space.twod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ch.ethz.icr.growlab.random.UniformDistribution;

import cern.jet.random.engine.MersenneTwister;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class TwoDSpaceFactoryTest {

    // an iterator that never moves on would hang here
    @Test(timeout = 10000)
    public void earthSpaceHoldsTheLandCellsOfItsRaster() {
        TwoDSpace<TwoDLocation> earth = TwoDSpaceFactory.createSpace(16, 16,
                TwoDSpaceFactory.Topology.Earth, TwoDSpaceFactory.Neighborhood.Moore, 1);
        // the world size comes from the raster, not from the arguments
        assertEquals(180, earth.getWorldSizeX());
        assertEquals(90, earth.getWorldSizeY());
        // Cell (0, 0) holds no location, so not every raster cell becomes part of the space.
        assertNull(earth.getElementAt(0, 0));

        Set<TwoDLocation> seen = new HashSet<TwoDLocation>();
        for (TwoDLocation location : earth.orderedIterator()) {
            // Each location sits at its own coordinates, and the set rejects a second visit to it.
            assertSame(location, earth.getElementAt(location.getX(), location.getY()));
            assertTrue(seen.add(location));
        }
        assertTrue(seen.size() > 0);
        assertEquals(earth.getNumElements(), seen.size());
    }

    @Test
    public void randomIterationGivesEveryOrderEquallyOften() {
        TwoDSpace<TwoDLocation> grid = TwoDSpaceFactory.createSpace(3, 1,
                TwoDSpaceFactory.Topology.Grid, TwoDSpaceFactory.Neighborhood.Moore, 1);
        // A fixed seed keeps the counts repeatable from run to run.
        UniformDistribution random = new UniformDistribution(new MersenneTwister(42));
        Map<String, Integer> counts = new HashMap<String, Integer>();
        // 27000 draws spread over 3! = 6 orders give an expected 4500 each.
        for (int i = 0; i < 27000; i++) {
            String order = "";
            for (TwoDLocation location : grid.randomIterator(random)) {
                order += location.getX();
            }
            counts.merge(order, 1, Integer::sum);
        }
        // 4500 each; a swap partner drawn from the whole range gives 4000 or 5000
        assertEquals(6, counts.size());
        for (int count : counts.values()) {
            // The band of 250 lies well inside the gap of 500 to those biased counts.
            assertTrue(counts.toString(), Math.abs(count - 4500) < 250);
        }
    }
}
