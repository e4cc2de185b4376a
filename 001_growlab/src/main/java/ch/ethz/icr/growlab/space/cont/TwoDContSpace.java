/*
 * Space whose locations have real-valued x and y coordinates, with a world size and wrap-around
 * flag per axis and typed default distance and neighbor helpers.
 */
package ch.ethz.icr.growlab.space.cont;

import ch.ethz.icr.growlab.space.Space;

public interface TwoDContSpace<L> extends Space<L> {
  
  public double getX(L location);
  public double getY(L location);
  
  public double getWorldSizeX();
  public double getWorldSizeY();
  
  public boolean getWrapAroundX();
  public boolean getWrapAroundY();
  
  public TwoDContNeighborhooder<L> getDefaultNeighborhooder();
  public TwoDContDistancer<L> getDefaultDistancer();
  
}
