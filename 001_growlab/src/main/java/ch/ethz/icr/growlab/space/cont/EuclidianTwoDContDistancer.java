/*
 * Computes the straight-line distance between two elements from their coordinates in the space;
 * any parameters are ignored.
 */
package ch.ethz.icr.growlab.space.cont;

public class EuclidianTwoDContDistancer<E> extends AbstractTwoDContDistancer<E> {

  @Override
  public double getDistance(TwoDContSpace<E> twoDContSpace, E from, E to) {
    return getDistance(twoDContSpace, from, to, null);
  }
  
  @Override
  public double getDistance(TwoDContSpace<E> twoDContSpace, E from, E to, Object[] params) {
    double deltaX = twoDContSpace.getX(from) - twoDContSpace.getX(to);
    double deltaY = twoDContSpace.getY(from) - twoDContSpace.getY(to);
    // Points at (1, 2) and (4, 6) give deltas of -3 and -4, so the result is sqrt(9 + 16) = 5.
    return Math.sqrt( Math.pow(deltaX, 2) + Math.pow(deltaY, 2) );
  }
  
}
