package ch.ethz.icr.growlab.topology;

import ch.ethz.icr.growlab.layer.Layer;
import ch.ethz.icr.growlab.random.Distribution;
import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.OrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;

import java.util.HashMap;
import java.util.Map;

/**
 * A directed graph/network of agents in the model. In this network links are unidirectional. Bidirectional links
 * can be represented as two separate links in opposite direction.
 * 
 * Users:
 *  - Add/remove link.
 *  - Get neighbors.
 */
public class DirectedNetwork<E> extends AbstractTopology<E>
{
	/** A mapping from node to the set of nodes it links to. */
	private final Map<E, MutableOrderedSet<E>> links;

	/**
	 * Create an empty directed network on the given layer.
	 */
	public DirectedNetwork(Layer<E> layer)
	{
		super(layer);
		// Only nodes with at least one outgoing link are keys. unlink drops a key once its set
		// empties, so no empty set is ever stored.
		this.links = new HashMap<E, MutableOrderedSet<E>>();
	}

	/**
	 * Create directed link between the given agents.
	 * @param n1 the first (source) agent of the link.
	 * @param n2 the second (target) agent of the link.
	 */
	public void link(E n1, E n2)
	{
		assert this.layer.contains(n1);
		assert this.layer.contains(n2);

		// Listeners are notified even when this link already existed.
		if (links.containsKey(n1))
			links.get(n1).add(n2);
		else
		{
			MutableOrderedSet<E> newSet = new SimpleOrderedSet<E>();
			newSet.add(n2);
			links.put(n1, newSet);
		}
		notifyLinkAdded(n1, n2);
	}

	/**
	 * Remove a directed link.
	 * @param from the source of the link.
	 * @param to the target of the link.
	 */
	public void unlink(E from, E to)
	{
		assert this.layer.contains(from);
		assert this.layer.contains(to);

		// Unlinking from a node without outgoing links does nothing and notifies no one. A missing
		// target under an existing source still notifies.
		if (links.containsKey(from))
		{
			MutableOrderedSet<E> set = links.get(from);
			set.remove(to);
			if (set.isEmpty())
				links.remove(from);
			notifyLinkRemoved(from, to);
		}
	}

	public Layer<E> getLayer()
	{
		return this.layer;
	}

	public double getDistance(E from, E to)
	{
		MutableOrderedSet<E> unvisitedVertices 	= new SimpleOrderedSet<E>();
		MutableOrderedSet<E> visitedVertices = new SimpleOrderedSet<E>();
		// Holds every node that has a link. A target absent from it leaves the result at
		// Double.MAX_VALUE without any search.
		MutableOrderedSet<E> remaining = new SimpleOrderedSet<E>(this.getElementSet());
		MutableOrderedSet<E> neighbours = new SimpleOrderedSet<E>();

		unvisitedVertices.add(from);
		Boolean found = false;
		double distance = Double.MAX_VALUE;

		if (remaining.contains(to))
		{
			distance = 0;
			// Breadth-first search by levels: each pass expands the whole frontier and adds one to
			// the distance. With A->B, B->C and a search from A to C, pass 1 finds B (distance 1)
			// and pass 2 finds C (distance 2).
			while (!unvisitedVertices.isEmpty() && !found)
			{
				for (E l : unvisitedVertices)
				{
					for (E n : this.getNeighbors(l))
					{
						if (n.equals(to))
							found = true;
						// Only nodes not yet seen join the next frontier, so cycles cannot make
						// the search revisit nodes forever.
						if (!visitedVertices.contains(n))
							neighbours.add(n);
						visitedVertices.add(n);
						remaining.remove(n);
					}
				}
				unvisitedVertices = neighbours;
				neighbours = new SimpleOrderedSet<E>();
				distance++;
			}
			if (!found)
				distance = Double.MAX_VALUE;
		}
		return distance;
	}


	/**
	 * Return whether the given entity is part of the directed graph.
	 * @param element the entity to check.
	 * @return true, if the given entity is part of the directed graph.
	 */
	public boolean contains(E element)
	{
		// A node counts as contained whether it appears as a source or only as a target.
		if (links.keySet().contains(element))
			return true;
		else
			for (E key : links.keySet())
				if (links.get(key).contains(element))
					return true;
		return false;
	}

	/**
	 * Return a random entity from the directed graph, using the given distribution.
	 * @param distribution the distribution to apply.
	 * @return the randomly picked entity.
	 */
	public E getElement(Distribution distribution)
	{
		// The element set is rebuilt on each call, so the cost grows with the number of links.
		return this.getElementSet().get(distribution);
	}

	/**
	 * Return the set of all entities in the directed graph.
	 * @return the set of all entities in the directed graph.
	 */
	public Iterable<E> getElements()
	{
		return this.getElementSet();
	}

	/**
	 * Return whether the directed graph is empty.
	 * @return whether the directed graph is empty.
	 */
	public boolean isEmpty()
	{
		// Empty exactly when there are no links, because nodes are tracked only through their
		// links.
		return links.isEmpty();
	}

	public OrderedSet<E> getSubset(int size, Distribution distribution)
	{
		return this.getElementSet().getSubset(size, distribution);
	}

	private OrderedSet<E> getElementSet()
	{
		// Built from sources and targets, so a node with no link at all is never included.
		MutableOrderedSet<E> elements = new SimpleOrderedSet<E>();
		for (E key : links.keySet())
		{
			elements.add(key);
			elements.addAll(links.get(key));
		}
		return elements;
	}

	/**
	 * Return an iterator over the neighbors, i.e. of all agents to which an entity is directed linked.
	 * @param e the source entity to get the neighbors for.
	 * @return the iterator of neighbors.
	 */
	public Iterable<E> getNeighbors(E e)
	{
		assert this.layer.contains(e);

		// For a node with links, the stored set itself is returned, not a copy.
		if( !links.containsKey(e) )
			return new SimpleOrderedSet<E>();
		else
			return links.get(e);
	}

	/**
	 * Return the number of neighbors to which an entity is directed linked.
	 * @param e the source entity to get the neighbors for.
	 * @return the number of neighbors.
	 */
	public int getNumNeighbors(E e)
	{
		assert this.layer.contains(e);

		if( !links.containsKey(e) )
			return 0;
		else
			return links.get(e).size();
	}

	/**
	 * Return whether two horizontal nodes are linked.
	 * @param from the first node.
	 * @param to the second node.
	 * @return true if the nodes are linked, otherwise false.
	 */
	public boolean isLinkedTo(E from, E to)
	{
		assert this.layer.contains(from);
		assert this.layer.contains(to);

		if( !links.containsKey(from) )
			return false;
		else
			return links.get(from).contains(to);
	}
}
