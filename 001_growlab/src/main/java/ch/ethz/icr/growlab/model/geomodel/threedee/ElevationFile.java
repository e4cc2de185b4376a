package ch.ethz.icr.growlab.model.geomodel.threedee;

/**
 * Holds the attributes of an elevation file.
 * 
 */
public abstract class ElevationFile {

  /**
   * Name of the elevation file.
   */
  public String fileName;

  /**
   * Name of the quadrangle.
   */
  public String quadrangleName = "";

  /**
   * Minimum height of the elevation matrix.
   */
  public int minElevation = 0;

  /**
   * Maximum height of the elevation matrix.
   */
  public int maxElevation = 0;

  /**
   * Elevation matrix.
   */
  public int[][] elevations = null;

  /**
   * Number of rows of the matrix.
   */
  public int nRows;

  /**
   * Number of columns of the matrix.
   */
  public int nColumns;

  /**
   * The ground coordinates of the quadrangle.
   */
  public GroundCoordinates groundCoordinates = new GroundCoordinates();

}
