/*
 * Adapts generic distance calls to two-dimensional continuous spaces. Each generic overload casts
 * the space to TwoDContSpace, so the call binds to the typed overload that a subclass implements,
 * and any other Space type raises ClassCastException.
 */
package ch.ethz.icr.growlab.space.cont;

import ch.ethz.icr.growlab.space.Space;

public abstract class AbstractTwoDContDistancer<E> implements TwoDContDistancer<E> {
  
  @Override
  public double getDistance(Space<E> space, E from, E to) {
    TwoDContSpace<E> twoDContSpace = (TwoDContSpace<E>) space;
    return getDistance(twoDContSpace, from, to);
  }
  
  @Override
  public double getDistance(Space<E> space, E from, E to, Object[] params) {
    TwoDContSpace<E> twoDContSpace = (TwoDContSpace<E>) space;
    return getDistance(twoDContSpace, from, to, params);
  }

}
