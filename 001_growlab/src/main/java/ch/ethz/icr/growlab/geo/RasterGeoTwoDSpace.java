/*
 * Exposes a Raster as a geographic grid. The constructor passes the raster's upper-left corner,
 * cell counts and cell size to the superclass, with a Moore neighborhooder of range 1, a Euclidean
 * grid distancer and a haversine geo distancer. getValue reads cells from the raster, and the
 * bounds extend from the upper-left corner right and down by cell count times cell size.
 */
package ch.ethz.icr.growlab.geo;

import ch.ethz.icr.growlab.space.twod.EuclideanTwoDDistancer;
import ch.ethz.icr.growlab.space.twod.MooreTwoDNeighborhooder;

public class RasterGeoTwoDSpace<N extends Number> extends SimpleGeoTwoDSpace {

    private final Raster raster;

    public RasterGeoTwoDSpace(Raster<N> raster) {

        super(raster.getXulcorner(), raster.getYulcorner(), raster.getWorldSizeX().intValue(), raster.getWorldSizeY().intValue(), raster.getCellsize(),
                true, true, new MooreTwoDNeighborhooder(1), new EuclideanTwoDDistancer(), new SimpleGeoTwoDDistancer());

        this.raster = raster;
    }


    public Number getValue(int x, int y) {
        // The range check runs only with assertions enabled.
        assert (checkCoordinates(x, y)) : "Index out of bounds";

        return raster.get(cleanCoordinate(x, getWorldSizeX()), cleanCoordinate(y, getWorldSizeY()));
    }


    @Override
    public double getFromX() {
        return raster.getXulcorner();
    }

    @Override
    public double getToX() {
        return raster.getXulcorner() + worldSizeX * raster.getCellsize();
    }

    @Override
    public double getFromY() {
        // Lower y is the top edge minus the grid height: upper y 90.0, 100 rows and cellsize 0.5
        // give 40.0.
        return raster.getYulcorner() - worldSizeY * raster.getCellsize();
    }

    @Override
    public double getToY() {
        return raster.getYulcorner();
    }

    @Override
    public String toString() {
        return this.getClass().getName() + "[" + getFromX() + ", " + getFromY() + ", " + getToX() + ", " + getToY() + "]";
    }
}
