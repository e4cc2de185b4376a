/*
 * Base distancer that keeps one parameter array from construction and passes it along whenever a
 * distance is asked for without explicit parameters.
 */
package ch.ethz.icr.growlab.space;

public abstract class AbstractDistancer<E> implements Distancer<E> {
  
  private final Object[] defaultParameters;
  
  protected AbstractDistancer(Object[] defaultParameters) {
    this.defaultParameters = defaultParameters;
  }
  
  protected Object[] getDefaultParameters() {
    return defaultParameters;
  }
  
  @Override
  public double getDistance(Space<E> space, E from, E to) {
    return getDistance(space, from, to, getDefaultParameters());
  }

}
