/*
 * Base for a bounded two-dimensional continuous space. It stores the x and y ranges, a wrap-around
 * flag per axis and the element type, and it answers distance and neighbor queries by handing
 * itself to the default distancer or neighborhooder. Subclasses supply element coordinates through
 * getX and getY, which the distancer reads. Registering a listener has no effect, and find and
 * indexOf are not supported.
 */
package ch.ethz.icr.growlab.space.cont;

import ch.ethz.icr.growlab.layer.Layer;
import ch.ethz.icr.growlab.layer.LayerListener;
import ch.ethz.icr.growlab.topology.TopologyListener;

import org.apache.commons.collections15.Predicate;

public abstract class AbstractTwoDContSpace<L> implements TwoDContSpace<L> {
  
  private Class<L> type;
  
  /**
   * Bounds of the space; each world size is the to value minus the from value.
   */
  private double fromX, toX, fromY, toY;
  private boolean wrapAroundX, wrapAroundY;
  @SuppressWarnings("rawtypes")
  private final TwoDContDistancer distancer;
  @SuppressWarnings("rawtypes")
  private final TwoDContNeighborhooder neighborhooder;
  
  protected AbstractTwoDContSpace(Class<L> type, double worldSizeX, double worldSizeY, 
      TwoDContDistancer<L> distancer, TwoDContNeighborhooder<L> neighborhooder, 
      boolean wrapAroundX, boolean wrapAroundY) {
    
    this.distancer = distancer;
    this.neighborhooder = neighborhooder;
    
    // Assertions run only when the JVM is started with -ea; otherwise non-positive sizes pass
    // through unchecked.
    assert (worldSizeX > 0 && worldSizeY > 0) : "TwoDContSpace can only take positive world sizes";
    
    this.type = type;
    
    // This form always puts the origin at zero, so a world of size 10 by 5 spans x from 0 to 10
    // and y from 0 to 5.
    this.fromX = 0;
    this.toX = worldSizeX;
    this.fromY = 0;
    this.toY = worldSizeY;
    this.wrapAroundX = wrapAroundX;
    this.wrapAroundY = wrapAroundY;
  }
  
  protected AbstractTwoDContSpace(Class<L> type, double fromX, double toX, double fromY, double toY, 
      TwoDContDistancer<L> distancer, TwoDContNeighborhooder<L> neighborhooder, 
      boolean wrapAroundX, boolean wrapAroundY) {
    
    this.distancer = distancer;
    this.neighborhooder = neighborhooder;
    
    assert (fromX < toX && fromY < toY) : "From-coordinate must be smaller than to-coordinate";
    
    this.type = type;
    
    this.fromX = fromX;
    this.toX = toX;
    this.fromY = fromY;
    this.toY = toY;
    this.wrapAroundX = wrapAroundX;
    this.wrapAroundY = wrapAroundY;
  }
  
  @SuppressWarnings("unchecked")
  protected AbstractTwoDContSpace(Class<L> type, double fromX, double toX, double fromY, double toY, 
      boolean wrapAroundX, boolean wrapAroundY) {
    
    // These calls reach subclass overrides before the subclass's own fields are initialized, so an
    // override used here must not depend on fields the subclass sets in its own constructor.
    this.distancer = getDefaultDistancer();
    this.neighborhooder = getDefaultNeighborhooder();
    
    assert (fromX < toX && fromY < toY) : "From-coordinate must be smaller than to-coordinate";
    
    this.type = type;
    
    this.fromX = fromX;
    this.toX = toX;
    this.fromY = fromY;
    this.toY = toY;
    this.wrapAroundX = wrapAroundX;
    this.wrapAroundY = wrapAroundY;
  }

  @Override
  public double getWorldSizeX() {
    // For bounds fromX = -5 and toX = 5, the size is 10.
    return toX-fromX;
  }

  @Override
  public double getWorldSizeY() {
    return toY-fromY;
  }
  
  @Override
  public boolean getWrapAroundX() {
    return wrapAroundX;
  }

  @Override
  public boolean getWrapAroundY() {
    return wrapAroundY;
  }

  /**
   * Neither topology nor layer listeners are stored, so no events reach callers that register
   * here.
   */
  @Override
  public void addTopologyListener(TopologyListener<L> topologyListener) {
    
  }

  @Override
  public void removeTopologyListener(TopologyListener<L> topologyListener) {
    
  }

  @Override
  public Class<L> getType() {
    return type;
  }

  @Override
  public void addLayerListener(LayerListener<L> layerListener) {
    
  }

  @Override
  public void removeLayerListener(LayerListener<L> layerListener) {
    
  }

  @Override
  public Layer<L> getLayer() {
    return this;
  }
  
  @SuppressWarnings("unchecked")
  @Override
  public Iterable<L> getNeighbors(L l) {
    // The space passes itself so that the neighborhooder can read coordinates and bounds through
    // TwoDContSpace.
    return getDefaultNeighborhooder().getNeighbors(this, l);
  }
  
  @SuppressWarnings("unchecked")
  @Override
  public int getNumNeighbors(L l) {
    return getDefaultNeighborhooder().getNumNeighbors(this, l);
  }

  @SuppressWarnings("unchecked")
  @Override
  public double getDistance(L from, L to) {
    // With EuclidianTwoDContDistancer as the default, this gives the straight-line distance
    // computed from getX and getY.
    return getDefaultDistancer().getDistance(this, from, to);
  }
  
  /**
   * Not supported in TwoDContSpace, throws UnsupportedOperationException.
   */
  @Override
  public L find(Predicate<L> predicate) {
    throw new UnsupportedOperationException("Method not implemented");
  }
  
  /**
   * Not supported in TwoDContSpace, throws UnsupportedOperationException.
   */
  @Override
  public int indexOf(L element) {
    throw new UnsupportedOperationException("Method not implemented");
  }
  
}
