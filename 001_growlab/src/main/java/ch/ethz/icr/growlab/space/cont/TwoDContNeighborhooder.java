/*
 * Neighborhooder with typed overloads that take a two-dimensional continuous space directly and
 * return neighbor sets or counts, using default or explicit parameters.
 */
package ch.ethz.icr.growlab.space.cont;

import ch.ethz.icr.growlab.space.Neighborhooder;
import ch.ethz.icr.growlab.util.OrderedSet;

public interface TwoDContNeighborhooder<L> extends Neighborhooder<L> {
  
  public OrderedSet<L> getNeighbors(TwoDContSpace<L> space, L location);
  public OrderedSet<L> getNeighbors(TwoDContSpace<L> space, L location, Object[] parameters);
  public int getNumNeighbors(TwoDContSpace<L> space, L location);
  public int getNumNeighbors(TwoDContSpace<L> space, L location, Object[] parameters);
  
}
