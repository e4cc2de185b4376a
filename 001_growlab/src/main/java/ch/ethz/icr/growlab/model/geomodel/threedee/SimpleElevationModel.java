/*
 * Builds a Java 3D terrain, as a BranchGroup, from a grid of elevations taken from a geo model, an
 * ElevationFile or a DEM file read by name. Both building constructors centre the terrain on the
 * origin and cut it into ElevationSegment children of SECONDS_PER_SEGMENT ground seconds each.
 * Each segment gets a block of grid rows and columns plus its X and Z extent; then neighbouring
 * segments are stitched and the group is compiled. The accessors answer height queries by finding
 * the segment under a point and map grid indices to world X and Z, with heights multiplied by the
 * exaggeration factor.
 */
package ch.ethz.icr.growlab.model.geomodel.threedee;

import ch.ethz.icr.growlab.mapping.OneToOneMapping;
import ch.ethz.icr.growlab.model.geomodel.Cell;
import ch.ethz.icr.growlab.model.geomodel.GeoModel;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.space.twod.TwoDSpace;

import org.jogamp.java3d.BranchGroup;

/**
 * Simple implementation of ElevationModel;
 * @extends BranchGroup
 * @implements ElevationModel
 */

public class SimpleElevationModel extends BranchGroup implements ElevationModel {

  /*
   * class fields
   */
  private final GroundCoordinates groundCoordinates;
  /**
   * Edges of the terrain in world units, set in the constructors so that X runs from -length/2 to
   * +length/2 and Z runs from +width/2 at the south edge to -width/2 at the north edge.
   */
  private float west_X=0.0f;
  private float east_X=0.0f;
  private float south_Z=0.0f;
  private float north_Z=0.0f;

  private static final int SECONDS_PER_SEGMENT=600;
  /**
   * Size of one segment in world units; deltaRow is negative because Z decreases northward, e.g. a
   * 4000 m wide terrain with 2 segment rows gives (-2000-2000)/2 = -2000.
   */
  private final float deltaRow; // for compiling and texturing
  private final float deltaCol; // for compiling and texturing

  /**
   * Number of grid rows and columns given to each segment, truncated toward zero.
   */
  private final int rowRatio; // for compiling and texturing
  private final int colRatio; // for compiling and texturing

  /**
   * Multiplies every elevation this class hands out and is passed to each segment, so heights
   * appear at twice their file value.
   */
  private final float exageration=2.0f;
  private final int minElevation;
  private final int maxElevation;
  private final String name;
  private final ElevationSegment segments[][];

  /**
   * Raw grid from the file; getElevation indexes it as [row][column].
   */
  private final int elevations[][];
  private int nRows;
  private int nColumns;

  /*
   * constructors
   */
  public SimpleElevationModel(GeoModel model, TwoDSpace<TwoDLocation> space,
                              OneToOneMapping<? extends Cell,TwoDLocation> mapping)
	    throws IllegalArgumentException {
    // Wraps the model, space and cell mapping in an Object2DGridFile and hands it to the
    // ElevationFile constructor, where all terrain set-up happens.
    this(new Object2DGridFile(model,space,mapping));
  }

  /**
   * Builds the terrain of any elevation grid, e.g. one made from the actors of another model.
   */
  public SimpleElevationModel(ElevationFile file) throws IllegalArgumentException {

    // Java 3D accepts capability changes only before a node is compiled or live, so this must come
    // before compile() at the end.
    setCapability(BranchGroup.ALLOW_DETACH);

    // world data set-up
    this.groundCoordinates=file.groundCoordinates;
    this.minElevation = file.minElevation;
    this.maxElevation = file.maxElevation;
    this.elevations = file.elevations;
    this.nRows=file.nRows;
    this.nColumns=file.nColumns;
    this.name=file.quadrangleName;

    float length=groundCoordinates.lengthMeters();
    float width=groundCoordinates.widthMeters();

    west_X=-length/2;
    east_X=length/2;
    south_Z=width/2;
    north_Z=-width/2;

    // segments set-up
    int sColumns=(int) Math.ceil(groundCoordinates.lengthSeconds()/SECONDS_PER_SEGMENT);
    // Segment counts are the ground extent in seconds divided by SECONDS_PER_SEGMENT and passed
    // through Math.ceil, e.g. 3600 seconds gives 6 segments.
    int sRows=(int) Math.ceil(groundCoordinates.widthSeconds()/SECONDS_PER_SEGMENT);

    this.segments=new ElevationSegment[sRows][sColumns];
    // One GroundCoordinates object is reused for every segment; its four corners are overwritten
    // before each ElevationSegment is built.
    GroundCoordinates gc=new GroundCoordinates();

    // compiling and texturing set-up
    rowRatio=(int) (1.0*file.nRows/sRows);
    // E.g. 1201 grid columns over 6 segment columns gives (int) 200.16 = 200, so segment column 2
    // is given grid columns 400 to 600.
    colRatio=(int) (1.0*file.nColumns/sColumns);
    deltaRow=(north_Z-south_Z)/sRows;
    deltaCol=(east_X-west_X)/sColumns;

    // Building the elevation segments
    for(int row=0;row<sRows;row++){
      // Index 1 of each corner is the southing in seconds: the segment's south edge lies row*600
      // above the terrain's south-west corner, and its north edge lies one segment further.
      gc.sw[1] = groundCoordinates.sw[1]+row*SECONDS_PER_SEGMENT; // southing
      gc.se[1] = groundCoordinates.sw[1]+row*SECONDS_PER_SEGMENT; // southing
      gc.nw[1] = groundCoordinates.sw[1]+(row+1)*SECONDS_PER_SEGMENT; // southing
      gc.ne[1] = groundCoordinates.sw[1]+(row+1)*SECONDS_PER_SEGMENT; // southing
      // compiling set-up
      float minZ=south_Z+row*deltaRow;
      float maxZ=south_Z+(row+1)*deltaRow;
      // texturing set-up
      int startRow=row*rowRatio;
      // The stopRow of one segment equals the startRow of the next, so neighbouring segments share
      // the same boundary grid index.
      int stopRow=(row+1)*rowRatio;
      for(int col=0;col<sColumns;col++){
        // compiling set-up
        float minX=west_X+col*deltaCol;
        float maxX=west_X+(col+1)*deltaCol;
        // texturing set-up
        int startCol=col*colRatio;
        int stopCol=(col+1)*colRatio;
        // compute ground coordinates
        gc.sw[0] = groundCoordinates.sw[0]-col*SECONDS_PER_SEGMENT; // westing
        // Index 0 is the westing, which shrinks by 600 for each column as segments move east from
        // the south-west corner.
        gc.nw[0] = groundCoordinates.sw[0]-col*SECONDS_PER_SEGMENT; // westing
        gc.se[0] = groundCoordinates.sw[0]-(col+1)*SECONDS_PER_SEGMENT; // westing
        gc.ne[0] = groundCoordinates.sw[0]-(col+1)*SECONDS_PER_SEGMENT; // westing
         // create segment
        segments[row][col]=new ElevationSegment(file.elevations,startRow,startCol,stopRow,stopCol,
	        minElevation,maxElevation,gc,exageration,minX,maxX,minZ,maxZ,1);
        // Each segment becomes a child of this group and is rendered as part of the terrain.
        addChild(segments[row][col]);
      }
    }

    // stitching adjacent segments
    for(int row=0;row<sRows;row++){
      // Each segment is first stitched to its east neighbour; the last column has no neighbour and
      // is skipped.
      for(int col=0;col<sColumns;col++){
        if(col<sColumns-1) {
          segments[row][col].stitchRight(segments[row][col+1]);
        }
      }
    }
    // A second pass then stitches each segment to the one a row above it, leaving out the top row,
    // once all east-west joins are done.
    for(int row=0;row<sRows;row++){
      for(int col=0;col<sColumns;col++){
        if(row<sRows-1) {
          segments[row][col].stitchTop(segments[row+1][col]);
        }
      }
    }

    // Compiled last so that every segment and stitch is part of the optimised graph.
    compile();
  }

  /**
   * Same build as the ElevationFile constructor, but it reads a DemFile by name and, when stat is
   * non-null, reports each stage and the segment progress on it.
   */
  public SimpleElevationModel(String aFileName, StatusWindow stat)
	    throws IllegalArgumentException {

    setCapability(BranchGroup.ALLOW_DETACH);

    if(stat!=null) stat.setLabel2("Loading DEM data ");

    DemFile file=new DemFile(aFileName);

    // world data set-up
    this.groundCoordinates=file.groundCoordinates;
    this.minElevation = file.minElevation;
    this.maxElevation = file.maxElevation;
    this.elevations = file.elevations;
    this.nRows=file.nRows;
    this.nColumns=file.nColumns;
    this.name=file.quadrangleName;

    float length=groundCoordinates.lengthMeters();
    float width=groundCoordinates.widthMeters();

    west_X=-length/2;
    east_X=length/2;
    south_Z=width/2;
    north_Z=-width/2;

    // segments set-up
    int sColumns=(int) Math.ceil(groundCoordinates.lengthSeconds()/SECONDS_PER_SEGMENT);
    int sRows=(int) Math.ceil(groundCoordinates.widthSeconds()/SECONDS_PER_SEGMENT);

    this.segments=new ElevationSegment[sRows][sColumns];
    GroundCoordinates gc=new GroundCoordinates();

    // compiling and texturing set-up
    rowRatio=(int) (1.0*file.nRows/sRows);
    colRatio=(int) (1.0*file.nColumns/sColumns);
    deltaRow=(north_Z-south_Z)/sRows;
    deltaCol=(east_X-west_X)/sColumns;

    // Building the elevation segments
    for(int row=0;row<sRows;row++){
      gc.sw[1] = groundCoordinates.sw[1]+row*SECONDS_PER_SEGMENT; // southing
      gc.se[1] = groundCoordinates.sw[1]+row*SECONDS_PER_SEGMENT; // southing
      gc.nw[1] = groundCoordinates.sw[1]+(row+1)*SECONDS_PER_SEGMENT; // southing
      gc.ne[1] = groundCoordinates.sw[1]+(row+1)*SECONDS_PER_SEGMENT; // southing
      // compiling set-up
      float minZ=south_Z+row*deltaRow;
      float maxZ=south_Z+(row+1)*deltaRow;
      // texturing set-up
      int startRow=row*rowRatio;
      int stopRow=(row+1)*rowRatio;
      for(int col=0;col<sColumns;col++){
        // Progress counts segments from 1 in row-major order, e.g. in a 2x3 grid, row 1, column 0
        // shows 4 of 6.
        if(stat!=null) stat.setLabel2("Creating geometry segment ",(row*sColumns+col+1),
                                      (sRows*sColumns));
        // compiling set-up
        float minX=west_X+col*deltaCol;
        float maxX=west_X+(col+1)*deltaCol;
        // texturing set-up
        int startCol=col*colRatio;
        int stopCol=(col+1)*colRatio;
        // compute ground coordinates
        gc.sw[0] = groundCoordinates.sw[0]-col*SECONDS_PER_SEGMENT; // westing
        gc.nw[0] = groundCoordinates.sw[0]-col*SECONDS_PER_SEGMENT; // westing
        gc.se[0] = groundCoordinates.sw[0]-(col+1)*SECONDS_PER_SEGMENT; // westing
        gc.ne[0] = groundCoordinates.sw[0]-(col+1)*SECONDS_PER_SEGMENT; // westing
         // create segment
        segments[row][col]=new ElevationSegment(file.elevations,startRow,startCol,stopRow,stopCol,
	        minElevation,maxElevation,gc,exageration,minX,maxX,minZ,maxZ,1);
        addChild(segments[row][col]);
      }
    }

    // stitching adjacent segments
    if(stat!=null) stat.setLabel2("Adjusting normals in adjacent segments");
    for(int row=0;row<sRows;row++){
      for(int col=0;col<sColumns;col++){
        if(col<sColumns-1) {
          segments[row][col].stitchRight(segments[row][col+1]);
        }
      }
    }
    for(int row=0;row<sRows;row++){
      for(int col=0;col<sColumns;col++){
        if(row<sRows-1) {
          segments[row][col].stitchTop(segments[row+1][col]);
        }
      }
    }

    if(stat!=null) stat.setLabel2("Compiling/Optimizing the geometry");
    compile();
  }

  /*
   * access methods
   */
  public GroundCoordinates getGroundCoordinates() { return groundCoordinates; }
  public float getWestX() { return west_X; }
  public float getEastX() { return east_X; }
  public float getSouthZ() { return south_Z; }
  public float getNorthZ() { return north_Z; }
  public float getElevationAt(float x,float z) {
    // Dividing by the negative deltaRow turns the offset into a positive index, e.g. z = south_Z-450
    // with deltaRow -200 gives row 2. Points outside the grid are clamped to the nearest border
    // segment.
    int row=(int) ((z-south_Z)/deltaRow);
    int col=(int) ((x-west_X)/deltaCol);
    row=Math.min(row,segments.length-1);
    col=Math.min(col,segments[0].length-1);
    row=Math.max(row,0);
    col=Math.max(col,0);
    // The chosen segment receives the world coordinates unchanged and computes the height itself.
    return segments[row][col].getElevationAt(x,z);
  }

  /**
   * y counts from the bottom of the array, so y=1 reads row nRows-1; the stored value is scaled by
   * the exaggeration factor.
   */
  public float getElevation(int x, int y) { return elevations[nRows-y][x]*exageration; }

  public float getX(int col) {
    // Linear map from grid column to world X, e.g. west -3000, east 3000, 600 columns and column
    // 150 give -3000+6000*150/600 = -1500; getMaxX returns the start of the next column.
    return west_X+(east_X-west_X)*col/nColumns;
  }
  public float getMaxX(int col) {
    return west_X+(east_X-west_X)*(col+1)/nColumns;
  }
  public float getZ(int row) {
    // Row 0 maps to north_Z, and rows advance south toward south_Z.
    return north_Z+(south_Z-north_Z)*row/nRows;
  }
  public float getMaxZ(int row) {
    return north_Z+(south_Z-north_Z)*(row+1)/nRows;
  }

  public float getModelLength() { return groundCoordinates.lengthMeters(); }
  public float getModelWidth() { return groundCoordinates.widthMeters(); }

  /**
   * Extremes are scaled by the same exaggeration as getElevation.
   */
  public float getMaxElevation() { return maxElevation*exageration; }
  public float getMinElevation() { return minElevation*exageration; }
}
