/*
 * Layer that also serves as a space. It holds a default neighborhooder and a default distancer
 * fixed at construction, and it answers distance and neighbor queries by passing itself to them
 * together with the locations.
 */
package ch.ethz.icr.growlab.space;

import ch.ethz.icr.growlab.layer.AbstractLayer;
import ch.ethz.icr.growlab.layer.Layer;
import ch.ethz.icr.growlab.topology.TopologyListener;

public abstract class AbstractSpace<T> extends AbstractLayer<T> implements Space<T> {
  
  private final Neighborhooder<T> defaultNeighborhooder;
  private final Distancer<T> defaultDistancer;
  
  protected AbstractSpace(Class<T> type, Neighborhooder<T> neighborhooder, Distancer<T> distancer) {
    super(type);
    defaultNeighborhooder = neighborhooder;
    defaultDistancer = distancer;
  }
  
  @Override
  public Layer<T> getLayer() {
    // Returns itself, since through AbstractLayer the space is its own layer.
    return this;
  }
  
  @Override
  public Distancer<T> getDefaultDistancer() {
    return defaultDistancer;
  }
  
  @Override
  public Neighborhooder<T> getDefaultNeighborhooder() {
    return defaultNeighborhooder;
  }
  
  @Override
  public double getDistance(T from, T to) {
    // Passing this lets the distancer read coordinates or structure from the same space that
    // received the query.
    return getDefaultDistancer().getDistance(this, from, to);
  }
  
  @Override
  public Iterable<T> getNeighbors(T e) {
    return getDefaultNeighborhooder().getNeighbors(this, e);
  }
  
  @Override
  public int getNumNeighbors(T e) {
    return getDefaultNeighborhooder().getNumNeighbors(this, e);
  }
  
  /**
   * Topology listeners are not stored here, so adding or removing one has no effect.
   */
  @Override
  public void addTopologyListener(TopologyListener<T> topologyListener) {
  }
  
  @Override
  public void removeTopologyListener(TopologyListener<T> topologyListener) {
  }
  
}
