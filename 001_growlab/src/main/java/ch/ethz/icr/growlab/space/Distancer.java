/*
 * Measures distance between two locations in a space, optionally with parameters.
 */
package ch.ethz.icr.growlab.space;

public interface Distancer<L> {
  
  public double getDistance(Space<L> space, L from, L to);
  
  public double getDistance(Space<L> layer, L from, L to, Object[] parameters);
  
}
