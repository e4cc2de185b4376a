package ch.ethz.icr.growlab.model.geosim4.threedee;

import ch.ethz.icr.growlab.mapping.OneToOneMapping;
import ch.ethz.icr.growlab.model.geosim4.Actor;
import ch.ethz.icr.growlab.model.geosim4.Geosim4Model;
import ch.ethz.icr.growlab.space.twod.SimpleTwoDSpace;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;

import org.jogamp.java3d.BranchGroup;

/**
 * Class representing an elevation model.
 */
public class SimpleElevationModel extends BranchGroup implements ElevationModel {

    /* Map X position to western longitude. */
    private float west_X = 0, east_X = 0;
    /* Map Y position to southern lattitude. */
    private float south_Z = 0, north_Z = 0;
    /** Ground coordinates defining area mapped by this model. */
    public GroundCoordinates groundCoordinates;
    /**
     * Shared by all instances. It both sizes the segment grid and steps the ground coordinates of
     * each segment.
     */
    private static int SECONDS_PER_SEGMENT = 600;
    private float deltaRow, deltaCol;
    private int rowRatio, colRatio;
    public float exageration = 2;

    public int minElevation;
    public int maxElevation;
    public String name;

    private ElevationSegment[][] segments;
    private int[][] elevations;
    private int nRows;
    private int nColumns;

    /**
     * Constructs a new simple elevation model from the altitudes of the model's actors.
     */
    public SimpleElevationModel(Geosim4Model model, SimpleTwoDSpace space,
            OneToOneMapping<Actor, TwoDLocation> mapping) throws IllegalArgumentException {

        setCapability(17);
        ElevationFile file = new Object2DGridFile(model, space, mapping);

        // The file's elevations array is not copied: this field and every ElevationSegment refer
        // to the same array.
        groundCoordinates = file.groundCoordinates;
        minElevation = file.minElevation;
        maxElevation = file.maxElevation;
        elevations = file.elevations;
        nRows = file.nRows;
        nColumns = file.nColumns;
        name = file.quadrangleName;

        float length = groundCoordinates.lengthMeters();
        float width = groundCoordinates.widthMeters();

        // The model is centred on the origin, with south at +Z and north at -Z. A length of 2000
        // gives west_X -1000 and east_X 1000.
        west_X = -length / 2;
        east_X = length / 2;
        south_Z = width / 2;
        north_Z = -width / 2;

        /* compute grid size required to create segments of approximately 10
         * minutes latitude/longitude. */
        int sColumns = (int) Math.ceil(groundCoordinates.lengthSeconds() / SECONDS_PER_SEGMENT);
        int sRows = (int) Math.ceil(groundCoordinates.widthSeconds() / SECONDS_PER_SEGMENT);

        segments = new ElevationSegment[sRows][sColumns];

        // One instance is rewritten for every segment before it is passed to ElevationSegment.
        GroundCoordinates gc = new GroundCoordinates();

        /* number of rows/columns in each segment. */
        rowRatio = (int) (1D * file.nRows / sRows);
        // The ratios truncate, so the segments cover sRows * rowRatio rows in total. Splitting 79
        // rows into 3 segments gives 26 rows each, ending at row 78.
        colRatio = (int) (1D * file.nColumns / sColumns);

        /* compute mercator coordinate dimensions of each section. */
        deltaRow = (north_Z - south_Z) / sRows;
        deltaCol = (east_X - west_X) / sColumns;

        int startRow, stopRow, startCol, stopCol;
        float minX, maxX, minZ, maxZ;

        for (int row = 0; row < sRows; row++) {

            // generate ground coordinates for current row
            gc.sw[1] = groundCoordinates.sw[1] + row * SECONDS_PER_SEGMENT;
            // Index 1 grows by one segment per row, starting from the south-west corner.
            gc.se[1] = groundCoordinates.sw[1] + row * SECONDS_PER_SEGMENT;

            gc.nw[1] = groundCoordinates.sw[1] + (row + 1) * SECONDS_PER_SEGMENT;
            gc.ne[1] = groundCoordinates.sw[1] + (row + 1) * SECONDS_PER_SEGMENT;

            // mercator coordinates of segments in current row
            minZ = south_Z + (row * deltaRow);
            maxZ = south_Z + ((row + 1.0f) * deltaRow);

            // rows from file data to be used in current mesh
            startRow = row * rowRatio;
            // A segment's stop row equals the next segment's start row, so neighbours share their
            // boundary row.
            stopRow = (row + 1) * rowRatio;

            for (int col = 0; col < sColumns; col++) {

                // mercator coordinates of segments in current col
                minX = west_X + (col * deltaCol);
                maxX = west_X + ((col + 1.0f) * deltaCol);

                // cols from file data to be used in current mesh
                startCol = col * colRatio;
                stopCol = (col + 1) * colRatio;

                // generate ground coordinates for current col
                gc.sw[0] = groundCoordinates.sw[0] - col * SECONDS_PER_SEGMENT;
                gc.nw[0] = groundCoordinates.sw[0] - col * SECONDS_PER_SEGMENT;

                gc.se[0] = groundCoordinates.sw[0] - (col + 1) * SECONDS_PER_SEGMENT;
                gc.ne[0] = groundCoordinates.sw[0] - (col + 1) * SECONDS_PER_SEGMENT;

                segments[row][col] = new ElevationSegment(
                        file.elevations, startRow, startCol, stopRow, stopCol,
                        minElevation, maxElevation, gc, exageration, minX, maxX,
                        minZ, maxZ, 1);
                addChild(segments[row][col]);
            }
        }

        // Stitching runs only once every segment exists, since each call needs its neighbour. The
        // last column has no right neighbour and the top row has no upper one.
        for (int row = 0; row < sRows; row++) {
            for (int col = 0; col < sColumns; col++) {
                if (col < sColumns - 1) {
                    segments[row][col].stitchRight(segments[row][col + 1]);
                }
            }
        }

        for (int row = 0; row < sRows; row++) {
            for (int col = 0; col < sColumns; col++) {
                if (row < sRows - 1) {
                    segments[row][col].stitchTop(segments[row + 1][col]);
                }
            }
        }

        // Java 3D limits changes to a compiled group to what its capabilities allow, so this comes
        // after all children are added and stitched.
        compile();
    }

    /**
     * Constructs a new simple elevation model from an elevation file.
     *
     * @param	aFileName	full path and file name of elevation file
     */
    public SimpleElevationModel(String aFileName, StatusWindow stat) throws IllegalArgumentException {

        setCapability(17);

        // stat is optional; a null value only skips the progress messages.
        if (stat != null) {
            stat.setLabel2("Loading DEM data ");
        }

        DemFile file = new DemFile(aFileName);

        groundCoordinates = file.groundCoordinates;
        minElevation = file.minElevation;
        maxElevation = file.maxElevation;
        elevations = file.elevations;
        nRows = file.nRows;
        nColumns = file.nColumns;

        name = file.quadrangleName;

        float length = groundCoordinates.lengthMeters();
        float width = groundCoordinates.widthMeters();

        west_X = -length / 2;
        east_X = length / 2;
        south_Z = width / 2;
        north_Z = -width / 2;

        /* compute grid size required to create segments of approximately 10
         * minutes latitude/longitude. */
        int sColumns = (int) Math.ceil(groundCoordinates.lengthSeconds() / SECONDS_PER_SEGMENT);
        int sRows = (int) Math.ceil(groundCoordinates.widthSeconds() / SECONDS_PER_SEGMENT);

        segments = new ElevationSegment[sRows][sColumns];

        GroundCoordinates gc = new GroundCoordinates();

        /* number of rows/columns in each segment. */
        rowRatio = (int) (1D * file.nRows / sRows);
        colRatio = (int) (1D * file.nColumns / sColumns);

        /* compute mercator coordinate dimensions of each section. */
        deltaRow = (north_Z - south_Z) / sRows;
        deltaCol = (east_X - west_X) / sColumns;

        int startRow, stopRow, startCol, stopCol;
        float minX, maxX, minZ, maxZ;

        for (int row = 0; row < sRows; row++) {

            // generate ground coordinates for current row
            gc.sw[1] = groundCoordinates.sw[1] + row * SECONDS_PER_SEGMENT;
            gc.se[1] = groundCoordinates.sw[1] + row * SECONDS_PER_SEGMENT;

            gc.nw[1] = groundCoordinates.sw[1] + (row + 1) * SECONDS_PER_SEGMENT;
            gc.ne[1] = groundCoordinates.sw[1] + (row + 1) * SECONDS_PER_SEGMENT;

            // mercator coordinates of segments in current row
            minZ = south_Z + (row * deltaRow);
            maxZ = south_Z + ((row + 1.0f) * deltaRow);

            // rows from file data to be used in current mesh
            startRow = row * rowRatio;
            stopRow = (row + 1) * rowRatio;

            for (int col = 0; col < sColumns; col++) {

                if (stat != null) {
                    // The progress count is 1-based. In a 3 x 4 grid, row 1, col 2 reports 7 of
                    // 12.
                    stat.setLabel2("Creating geometry segment ",
                            row * sColumns + col + 1, sRows * sColumns);
                }

                // mercator coordinates of segments in current col
                minX = west_X + (col * deltaCol);
                maxX = west_X + ((col + 1.0f) * deltaCol);

                // cols from file data to be used in current mesh
                startCol = col * colRatio;
                stopCol = (col + 1) * colRatio;

                // generate ground coordinates for current col
                gc.sw[0] = groundCoordinates.sw[0] - col * SECONDS_PER_SEGMENT;
                gc.nw[0] = groundCoordinates.sw[0] - col * SECONDS_PER_SEGMENT;

                gc.se[0] = groundCoordinates.sw[0] - (col + 1) * SECONDS_PER_SEGMENT;
                gc.ne[0] = groundCoordinates.sw[0] - (col + 1) * SECONDS_PER_SEGMENT;

                segments[row][col] = new ElevationSegment(
                        file.elevations, startRow, startCol, stopRow, stopCol,
                        minElevation, maxElevation, gc, exageration, minX, maxX,
                        minZ, maxZ, 1);
                addChild(segments[row][col]);
            }
        }

        if (stat != null) {
            stat.setLabel2("Adjusting normals in adjacent segments");
        }

        for (int row = 0; row < sRows; row++) {
            for (int col = 0; col < sColumns; col++) {
                if (col < sColumns - 1) {
                    segments[row][col].stitchRight(segments[row][col + 1]);
                }
            }
        }

        for (int row = 0; row < sRows; row++) {
            for (int col = 0; col < sColumns; col++) {
                if (row < sRows - 1) {
                    segments[row][col].stitchTop(segments[row + 1][col]);
                }
            }
        }

        if (stat != null) {
            stat.setLabel2("Compiling/Optimizing the geometry");
        }

        compile();
    }

    public GroundCoordinates getGroundCoordinates() {
        return groundCoordinates;
    }

    /**
     * Returns the west-east coordinate of the left model edge.
     */
    public float getWestX() {
        return west_X;
    }

    /**
     * Returns the west-east coordinate of the right model edge.
     */
    public float getEastX() {
        return east_X;
    }

    /**
     * Returns the north-south coordinate of the southern model edge.
     */
    public float getSouthZ() {
        return south_Z;
    }

    /**
     * Returns the north-south coordinate of the northern model edge.
     */
    public float getNorthZ() {
        return north_Z;
    }

    /**
     * Returns the elevation at the given mercator position.
     */
    public float getElevationAt(float x, float z) {
        // Dividing by deltaRow, which is negative, makes row indices grow northwards. Indices are
        // clamped, so positions outside the model use the edge segment. For example, z = south_Z -
        // 700 with deltaRow -500 gives row 1.
        int row = (int) ((z - south_Z) / deltaRow);
        int col = (int) ((x - west_X) / deltaCol);

        row = Math.min(row, segments.length - 1);
        col = Math.min(col, segments[0].length - 1);

        row = Math.max(row, 0);
        col = Math.max(col, 0);

        return segments[row][col].getElevationAt(x, z);
    }

    /**
     * Returns the elevation at the given grid position.
     */
    public float getElevation(int x, int y) {
        // The y axis is flipped back, so y = 0 reads row nRows, the row where Object2DGridFile
        // stored space y = 0.
        return elevations[nRows - y][x] * exageration;
    }

    public float getX(int col) {
        // Interpolates linearly from west_X; col = nColumns gives east_X.
        return west_X + (east_X - west_X) * col / nColumns;
    }

    public float getMaxX(int col) {
        return west_X + (east_X - west_X) * (col + 1f) / nColumns;
    }

    public float getZ(int row) {
        // Row 0 is the northern edge, and row = nRows gives south_Z.
        return north_Z + (south_Z - north_Z) * row / nRows;
    }

    public float getMaxZ(int row) {
        return north_Z + (south_Z - north_Z) * (row + 1f) / nRows;
    }

    /**
     * Returns the length of this model in meters.
     */
    public float getModelLength() {
        return groundCoordinates.lengthMeters();
    }

    /**
     * Returns the width of this model in meters.
     */
    public float getModelWidth() {
        return groundCoordinates.widthMeters();
    }

    /**
     * Returns the absolute maximum elevation of the model (including exageration).
     */
    public float getMaxElevation() {
        // Segments received exageration as a value when they were built. Changing the field later
        // affects these getters but not the geometry already built.
        return maxElevation * exageration;
    }

    /**
     * Returns the absolute minimum elevation of the model (including exageration).
     */
    public float getMinElevation() {
        return minElevation * exageration;
    }
}
