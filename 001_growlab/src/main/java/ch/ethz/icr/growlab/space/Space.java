/*
 * A layer with topology that also supplies a default neighborhooder and distancer.
 */
package ch.ethz.icr.growlab.space;

import ch.ethz.icr.growlab.layer.Layer;
import ch.ethz.icr.growlab.topology.Topology;

public interface Space<L> extends Topology<L>, Layer<L> {
  
  public Neighborhooder<L> getDefaultNeighborhooder();
  
  public Distancer<L> getDefaultDistancer();
  
}
