/*
 * Finds the neighbors of a location in a space, or just their count, using default parameters or
 * an explicit array; neighbor sets come back as an OrderedSet.
 */
package ch.ethz.icr.growlab.space;

import ch.ethz.icr.growlab.util.OrderedSet;

public interface Neighborhooder<L> {
  
  public Object[] getDefaultParameters();
  
  public OrderedSet<L> getNeighbors(Space<L> space, L location);
  
  public OrderedSet<L> getNeighbors(Space<L> layer, L location, Object[] parameters);
  
  public int getNumNeighbors(Space<L> space, L location);
  
  public int getNumNeighbors(Space<L> layer, L location, Object[] parameters);
  
}
