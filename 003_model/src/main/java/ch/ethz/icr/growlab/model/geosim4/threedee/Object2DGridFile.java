/*
 * Builds an elevation grid in memory from a simulation's 2D space rather than from a file on disk.
 * Each cell's actor altitude is scaled by six and truncated to an integer elevation, and the
 * corner coordinates and grid size come from the space's dimensions. It also provides number
 * parsers that accept a D exponent marker.
 */
package ch.ethz.icr.growlab.model.geosim4.threedee;

import ch.ethz.icr.growlab.mapping.OneToOneMapping;
import ch.ethz.icr.growlab.model.geomodel.threedee.ElevationFile;
import ch.ethz.icr.growlab.model.geosim4.Actor;
import ch.ethz.icr.growlab.model.geosim4.Geosim4Model;
import ch.ethz.icr.growlab.space.twod.SimpleTwoDSpace;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;

/**
 * Class supporting the import of Object2D DEM-files.
 */
public class Object2DGridFile extends ElevationFile {

    //	the byte length of each A record
    public static final int ARECORD_LENGTH = 1024;

    // the byte length of the quadrangle name string
    public static final int QUADRANGLE_NAME_LENGTH = 144;
    public static final int MIN_ARECORD_TOKENS = 39;

    /**
     * Constructs a new elevation file instance based on each Actor's altitude.
     */
    public Object2DGridFile(Geosim4Model model, SimpleTwoDSpace space,
            OneToOneMapping<Actor, TwoDLocation> mapping) throws IllegalArgumentException {

        // There is no file on disk, so the space's string form serves as the name.
        fileName = space.toString();
        double elevationMultiplier = 6;
        minElevation = 0;
        // The maximum uses the same multiplier as the cell altitudes, so it matches their range;
        // for example, a mountain height of 100 gives 600. The minimum is fixed at 0.
        maxElevation = (int) (model.getHeightMountains() * elevationMultiplier);

        // X falls from worldSizeX - 1 on the west corners to 0 on the east corners, and Y rises
        // from 0 in the south; a 50x40 space gives sw (49,0), nw (49,39), ne (0,39) and se (0,0).
        groundCoordinates.sw[0] = space.getWorldSizeX() - 1;
        groundCoordinates.sw[1] = 0;

        groundCoordinates.nw[0] = space.getWorldSizeX() - 1;
        groundCoordinates.nw[1] = space.getWorldSizeY() - 1;

        groundCoordinates.ne[0] = 0;
        groundCoordinates.ne[1] = space.getWorldSizeY() - 1;

        groundCoordinates.se[0] = 0;
        groundCoordinates.se[1] = 0;

        // These are the largest row and column indices, one less than the array dimensions
        // allocated below.
        nColumns = space.getWorldSizeX() - 1;
        nRows = space.getWorldSizeY() - 1;

        for (int y = 0; y < space.getWorldSizeY(); y++) {

            if (elevations == null) {
                // indexed as [row][column]
                elevations = new int[space.getWorldSizeY()][space.getWorldSizeX()];
            }

            for (int x = 0; x < space.getWorldSizeX(); x++) {
                // Rows are flipped: with 40 rows, space y = 0 lands in row 39, so row 0 holds the
                // largest y. An altitude of 1.3 becomes (int) 7.8 = 7.
                elevations[space.getWorldSizeY() - y - 1][x]
                        = (int) (mapping.getElement(
                        space.getElementAt(x, y)).getAltitude() * elevationMultiplier);
            }

        }

        System.gc();

    }

    public double parseDemDouble(String in)
            throws NumberFormatException {
        // A Fortran-style exponent such as "1.5D+03" becomes "1.5E+03", which parses to 1500.0;
        // trim removes padding around the field.
        String st = in.replace('D', 'E');
        return Double.parseDouble(st.trim());
    }

    public int parseDemInt(String in)
            throws NumberFormatException {
        String st = in.replace('D', 'E');
        // Integer.parseInt rejects exponents, so any value still containing E after the
        // replacement throws NumberFormatException.
        return Integer.parseInt(st.trim());
    }
}
