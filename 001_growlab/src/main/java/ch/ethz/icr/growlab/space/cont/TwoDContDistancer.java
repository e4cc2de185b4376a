/*
 * Distancer whose overloads take a two-dimensional continuous space directly instead of a generic
 * Space.
 */
package ch.ethz.icr.growlab.space.cont;

import ch.ethz.icr.growlab.space.Distancer;

public interface TwoDContDistancer<L> extends Distancer<L> {
  
  public double getDistance(TwoDContSpace<L> twoDcontSpace, L from, L to);
  public double getDistance(TwoDContSpace<L> twoDContSpace, L from, L to, Object[] parameters);
  
}
