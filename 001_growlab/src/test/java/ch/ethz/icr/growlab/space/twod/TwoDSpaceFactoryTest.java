package ch.ethz.icr.growlab.space.twod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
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
        assertNull(earth.getElementAt(0, 0));

        Set<TwoDLocation> seen = new HashSet<TwoDLocation>();
        for (TwoDLocation location : earth.orderedIterator()) {
            assertSame(location, earth.getElementAt(location.getX(), location.getY()));
            assertTrue(seen.add(location));
        }
        assertTrue(seen.size() > 0);
        assertEquals(earth.getNumElements(), seen.size());
    }
}
