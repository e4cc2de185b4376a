package ch.ethz.icr.growlab.model.geomodel.threedee;

import ch.ethz.icr.growlab.geo.IntegerRaster;

import java.io.File;

/**
 * Reads an elevation grid in the ESRI ASCII grid format, the format of the project's rasters.
 * Corners are in arc-seconds, so the grid should be finer than the 600 seconds of a terrain
 * segment. Missing values count as elevation 0.
 */
public class DemFile extends ElevationFile {

    public DemFile(String fileName) {
        this.fileName = fileName;
        this.quadrangleName = new File(fileName).getName();

        IntegerRaster raster = new IntegerRaster(new File(fileName));
        int width = raster.getWorldSizeX();
        int height = raster.getWorldSizeY();
        double cell = raster.getCellsize() * 3600.0;

        // Row 0 of the raster is the north edge, and row 0 of elevations the south edge.
        elevations = new int[height][width];
        minElevation = Integer.MAX_VALUE;
        maxElevation = Integer.MIN_VALUE;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Integer e = raster.get(x, y);
                int value = e != null ? e : 0;
                elevations[height - y - 1][x] = value;
                minElevation = Math.min(minElevation, value);
                maxElevation = Math.max(maxElevation, value);
            }
        }
        nRows = height - 1;
        nColumns = width - 1;

        // The corners are the outer cell centres.
        double west = -(raster.getXulcorner() * 3600.0 + cell / 2);
        double east = west - nColumns * cell;
        double north = raster.getYulcorner() * 3600.0 - cell / 2;
        double south = north - nRows * cell;
        groundCoordinates.sw[0] = west;
        groundCoordinates.sw[1] = south;
        groundCoordinates.nw[0] = west;
        groundCoordinates.nw[1] = north;
        groundCoordinates.ne[0] = east;
        groundCoordinates.ne[1] = north;
        groundCoordinates.se[0] = east;
        groundCoordinates.se[1] = south;
    }
}
