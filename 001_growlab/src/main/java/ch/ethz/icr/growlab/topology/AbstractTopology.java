package ch.ethz.icr.growlab.topology;

import ch.ethz.icr.growlab.layer.Layer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Abstract implementation of the {@link Topology} interface.
 *
 * Users:
 * - Init only.
 * - Add/removeTopologyListener.
 * - Notify added/removed link.
 */
public abstract class AbstractTopology<E> implements Topology<E>
{
	/**
	 * Registered listeners, notified in registration order; the same listener added twice is
	 * notified twice.
	 */
	private final List<TopologyListener<E>> listeners;
	/**
	 * Package-private so subclasses here can read it directly in their layer assertions.
	 */
	final Layer<E> layer;

	/**
	 * Needed because the raw CopyOnWriteArrayList below is assigned to the typed field.
	 */
	@SuppressWarnings("unchecked")
	AbstractTopology(Layer<E> inLayer)
	{
		// Use a ConcurrentList=CopyOnWriteArrayList for effective iteration (during notification).
		listeners = new CopyOnWriteArrayList();
		layer = inLayer;
	}

	/**
	 * {@inheritDoc}
	 */
	public Layer<E> getLayer()
	{
		return this.layer;
	}

	/**
	 * Add a topology listeners.
	 * @param topologyListener the topology listeners to add.
	 */
	public void addTopologyListener(TopologyListener<E> topologyListener)
	{
		listeners.add(topologyListener);
	}


	/**
	 * Remove a topology listeners.
	 * @param topologyListener the topology listeners to remove.
	 */
	public void removeTopologyListener(TopologyListener<E> topologyListener)
	{
		listeners.remove(topologyListener);
	}

	/**
	 * Notify all listeners that a link was added.
	 * @param from the source entity.
	 * @param to the target entity.
	 */
	void notifyLinkAdded(E from, E to)
	{
		// The loop walks a snapshot of the list, so a listener that adds or removes listeners
		// while being notified does not disturb this pass. The change applies from the next
		// notification.
		for (TopologyListener<E> listener : listeners)
			listener.linkAdded(from, to);
	}

	/**
	 * Notify all listeners that a link was removed.
	 * @param from the source entity.
	 * @param to the target entity.
	 */
	void notifyLinkRemoved(E from, E to)
	{
		for (TopologyListener<E> listener : listeners)
			listener.linkRemoved(from, to);
	}
}
