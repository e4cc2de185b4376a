package ch.ethz.icr.growlab.topology;

import ch.ethz.icr.growlab.layer.Layer;

/**
 * Interface of topologic relations between the agents in a {@link ch.ethz.icr.growlab.layer.Layer}, that are managed by subclasses.
 */
public interface Topology<E>
{
	/**
     * Return the layer in which this topology is defined.
     * @return the layer in which this topology is defined.
     */
	public Layer<E> getLayer();

	/**
     * Return neighbor entities in the layer.
     * @param e the entity to get the neighbors for.
     * @return the neighbor entities.
     */
	public Iterable<E> getNeighbors(E e);

	/**
     * Return the number of neighbor entities in the layer.
     * @param e the entity to get the neighbors for.
     * @return the number of neighbor entities.
     */
	public int getNumNeighbors(E e);

	/**
     * Return the distance between two entities.
     * @param from the first entity.
     * @param to the second entity.
     * @return the distance between the two entity
     */
	public double getDistance(E from, E to);

	/**
     * Add a topology listeners.
     * @param topologyListener the topology listeners to add.
     */
	public void addTopologyListener(TopologyListener<E> topologyListener);

	/**
     * Remove a topology listeners.
     * @param topologyListener the topology listeners to remove.
     */
	public void removeTopologyListener(TopologyListener<E> topologyListener);
}
