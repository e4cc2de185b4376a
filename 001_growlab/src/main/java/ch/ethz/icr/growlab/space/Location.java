/*
 * Something that can report the raw-typed Space it belongs to.
 */
package ch.ethz.icr.growlab.space;

public interface Location {
  
  public Space getSpace();
  
}
