package ch.ethz.icr.growlab.model.geomodel.threedee;

import ch.ethz.icr.growlab.mapping.OneToOneMapping;
import ch.ethz.icr.growlab.model.geomodel.Cell;
import ch.ethz.icr.growlab.model.geomodel.GeoModel;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.space.twod.TwoDSpace;

/**
 * The elevation grid of a geo model, from the average elevation of its cells. One cell is one
 * second of the ground coordinates, as in the geosim4 grid, and elevations are scaled down by
 * METERS_PER_UNIT so that the relief keeps about the proportions of that terrain. Cells without
 * elevation (the sea) count as 0.
 */
public class Object2DGridFile extends ElevationFile {

    private static final double METERS_PER_UNIT = 100.0;

    public Object2DGridFile(GeoModel model, TwoDSpace<TwoDLocation> space,
            OneToOneMapping<? extends Cell, TwoDLocation> mapping) {

        fileName = space.toString();
        int width = space.getWorldSizeX();
        int height = space.getWorldSizeY();

        // x decreases eastward, as in the geosim4 grid
        groundCoordinates.sw[0] = width - 1;
        groundCoordinates.sw[1] = 0;
        groundCoordinates.nw[0] = width - 1;
        groundCoordinates.nw[1] = height - 1;
        groundCoordinates.ne[0] = 0;
        groundCoordinates.ne[1] = height - 1;
        groundCoordinates.se[0] = 0;
        groundCoordinates.se[1] = 0;

        nColumns = width - 1;
        nRows = height - 1;

        // Space row 0 is the north edge; it becomes the last row of elevations.
        elevations = new int[height][width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Cell cell = mapping.getElement(space.getElementAt(x, y));
                Double e = cell != null ? cell.getData().getAvgElevation() : null;
                int value = e != null ? (int) Math.round(e / METERS_PER_UNIT) : 0;
                elevations[height - y - 1][x] = value;
                minElevation = Math.min(minElevation, value);
                maxElevation = Math.max(maxElevation, value);
            }
        }
    }
}
