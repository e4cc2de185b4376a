/*
 * Base neighborhooder that keeps one parameter array from construction and sends each neighbor
 * query without parameters to the matching parameterized overload with that array.
 */
package ch.ethz.icr.growlab.space;

import ch.ethz.icr.growlab.util.OrderedSet;

public abstract class AbstractNeighborhooder<E> implements Neighborhooder<E> {
  
  private final Object[] defaultParameters;
  
  protected AbstractNeighborhooder(Object[] defaultParameters) {
    this.defaultParameters = defaultParameters;
  }
  
  @Override
  public Object[] getDefaultParameters() {
    return defaultParameters;
  }
  
  @Override
  public OrderedSet<E> getNeighbors(Space<E> space, E location) {
    // Subclasses implement only the overloads that take parameters; these wrappers pass the stored
    // array unchanged.
    return getNeighbors(space, location, getDefaultParameters());
  }
  
  @Override
  public int getNumNeighbors(Space<E> space, E location) {
    return getNumNeighbors(space, location, getDefaultParameters());
  }
  
}
