/*
 * Adapts generic neighbor queries to two-dimensional continuous spaces by casting the space
 * argument and forwarding to the TwoDContSpace overloads that subclasses implement.
 */
package ch.ethz.icr.growlab.space.cont;

import ch.ethz.icr.growlab.space.Space;
import ch.ethz.icr.growlab.util.OrderedSet;

public abstract class AbstractTwoDContNeighborhooder<E> implements TwoDContNeighborhooder<E> {
  
  @Override
  public OrderedSet<E> getNeighbors(Space<E> space, E location) {
    // The cast gives the argument the static type TwoDContSpace, so this call binds to the typed
    // overload rather than calling this method again; a space of another type throws
    // ClassCastException here.
    TwoDContSpace<E> twoDContSpace = (TwoDContSpace<E>) space;
    return getNeighbors(twoDContSpace, location);
  }
  
  @Override
  public OrderedSet<E> getNeighbors(Space<E> space, E location, Object[] params) {
    TwoDContSpace<E> twoDContSpace = (TwoDContSpace<E>) space;
    return getNeighbors(twoDContSpace, location, params);
  }
  
  @Override
  public int getNumNeighbors(Space<E> space, E location) {
    TwoDContSpace<E> twoDContSpace = (TwoDContSpace<E>) space;
    return getNumNeighbors(twoDContSpace, location);
  }
  
  @Override
  public int getNumNeighbors(Space<E> space, E location, Object[] params) {
    TwoDContSpace<E> twoDContSpace = (TwoDContSpace<E>) space;
    return getNumNeighbors(twoDContSpace, location, params);
  }
  
}
