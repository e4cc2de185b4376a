package ch.ethz.icr.growlab.geo;

import static org.junit.Assert.assertEquals;

import ch.ethz.icr.growlab.space.twod.TwoDLocation;

import org.junit.Test;

public class SimpleGeoTwoDSpaceTest {

    // the east and south edges are inside the grid, so they fall in the last column and row
    @Test
    public void eastAndSouthEdgesFallInTheLastCell() {
        SimpleGeoTwoDSpace grid = new SimpleGeoTwoDSpace(-180.0, 90.0, 360, 180, 1.0);
        TwoDLocation l = grid.getLocationByCoordinates(180.0, -90.0);
        assertEquals(359, l.getX());
        assertEquals(179, l.getY());
    }
}
