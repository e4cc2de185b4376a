package ch.ethz.icr.growlab.model.geomodel.threedee;

/**
 * Interface that must be implemented by classes that represent elevation
 * models.
 * 
 */
public interface ElevationModel {

  /**
   * Gets the length of the model in the west-east direction.
   */
  public float getModelLength();

  /**
   * Gets the width of the model in the north-south direction.
   */
  public float getModelWidth();

  /**
   * Gets the maximum elevation among the elevation matrices.
   */
  public float getMaxElevation();

  /**
   * Gets the minimum elevation among the elevation matrices.
   */
  public float getMinElevation();

  /**
   * Gets the ground coordinates of the elevation model.
   */
  public GroundCoordinates getGroundCoordinates();

  /**
   * Gets the minimum x value (west coordinate).
   */
  public float getWestX();

  /**
   * Gets the maximum x value (east coordinate).
   */
  public float getEastX();

  /**
   * Gets the minimum z value (south coordinate).
   */
  public float getSouthZ();

  /**
   * Gets the maximum z value (north coordinate).
   */
  public float getNorthZ();

  /**
   * Gets the x coordinate of the first point (minimum x) of an elevation model
   * (quadrangle).
   */
  public float getX(int quadrangle);

  /**
   * Gets the x coordinate of the last point (maximum x) of an elevation model
   * (quadrangle).
   */
  public float getMaxX(int quadrangle);

  /**
   * Gets the z coordinate of the first point (minimum z) of an elevation model
   * (quadrangle).
   */
  public float getZ(int quadrangle);

  /**
   * Gets the z coordinate of the last point (maximum z) of an elevation model
   * (quadrangle).
   */
  public float getMaxZ(int quadrangle);

  /**
   * Gets the elevation of a given quadrangle at a given index.
   */
  public float getElevation(int quadrangle, int i);

  /**
   * Gets the elevation at x,z coordinates of the map.
   */
  public float getElevationAt(float x, float z);
}
