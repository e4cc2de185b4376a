package ch.ethz.icr.growlab.topology;

import ch.ethz.icr.growlab.layer.Layer;
import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.OrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;

import java.util.HashMap;
import java.util.Map;

/**
 * Directed network with an attribute assigned to each of its links.
 */
public class RichDirectedNetwork<E, A> extends AbstractTopology<E> implements RichTopology<E, A>
{
	/**
	 * Keyed by ordered (source, target) pairs, so A->B and B->A carry separate attributes.
	 */
	private final Map<Pair<E>, A> attributes;
	private final Map<E, MutableOrderedSet<E>> links;

	/**
    * Create an empty network on the given layer.
    * @param layer the layer of the network.
    */
	public RichDirectedNetwork(Layer<E> layer)
	{
		super(layer);
		this.attributes 	= new HashMap<Pair<E>, A>();
		this.links 			= new HashMap<E, MutableOrderedSet<E>>();
	}

	/**
    * Link two elements in the network with an attribute.
    * If the link already exists, the existing attribute is kept.
    * @param n1 the source node.
    * @param n2 the target node.
    * @param att the attribute of the link.
    */
	public void link(E n1, E n2, A att)
	{
		// The contains check keeps the first attribute when a link is repeated. No listener is
		// notified here.
		if (links.containsKey(n1)) 
		{	
			if (!links.get(n1).contains(n2))
			{
				links.get(n1).add(n2);
				Pair<E> p = new Pair<E>(n1, n2);
				attributes.put(p, att);
			}
		}
		else 
		{
			MutableOrderedSet<E> set = new SimpleOrderedSet<E>();
			set.add(n2);	
			links.put(n1, set);
			Pair<E> p = new Pair<E>(n1, n2);
			attributes.put(p, att);
		}
	}

	/**
    * Unlink two elements.
    * @param n1 the source node.
    * @param n2 the target node.
    */
	public void unlink(E n1, E n2)
	{
		// For a source with no outgoing links the link sets stay unchanged; the attribute removal
		// below runs in every case.
		if ( links.containsKey(n1) )
		{
			MutableOrderedSet<E> set = links.get(n1);
			set.remove(n2);
			// Empty sets are dropped so that getNodes lists only nodes with outgoing links.
			if (set.isEmpty())
				links.remove(n1);
		}
		Pair<E> p = new Pair<E>(n1, n2);
		attributes.remove(p);
	}

	/**
    * Return an object that contains all nodes of the network in a given order.
    * @return an object that contains all nodes of the network in a given order.
    */
	public OrderedSet<E> getNodes()
	{
		MutableOrderedSet<E> result = new SimpleOrderedSet<E>();

		if (links.isEmpty())
			return result;

		// Only sources are listed; a node that only appears as a target is absent.
		for (E node : links.keySet())
			result.add(node);
		return result;
	}

	/**
    * Return the neighbors of a node.
    * @param node the node to get the neighbors for.
    * @return the neighbors of the node.
    */
	public OrderedSet<E> getNeighbors(E node)
	{
		// For a linked node, the stored set itself is returned, not a copy.
		if (!links.containsKey(node))
			return new SimpleOrderedSet<E>();
		else
			return links.get(node);
	}

	/**
    * Return the number of neighbors of a node.
    * @param node the node to get the neighbors for.
    * @return the number of neighbors of the node.
    */
	public int getNumNeighbors(E node)
	{
		if( !links.containsKey(node) )
			return 0;
		else
			return links.get(node).size();
	}

	/**
    * Return the attribute linking two nodes.
    * @param n1 the first node.
    * @param n2 the second node.
    * @return the attribute linking two nodes.
    */
	public A getAttribute(E n1, E n2)
	{
		Pair<E> p = new Pair<E>(n1, n2);
		return attributes.get(p);
	}

	/**
    * Return all attributes of the network as a set.
    * @return all attributes of the network as a set.
    */
	public OrderedSet<A> getAttributes()
	{
		MutableOrderedSet<A> result = new SimpleOrderedSet<A>();
		// Order follows the HashMap's value iteration, not the order in which links were made.
		for( A att : attributes.values() )
			result.add(att);
		return result;
	}

	/**
    * Return the number of directed links.
    * @return the number of directed links.
    */
	public Integer getRelationCount()
	{
		// Sums the out-degrees: A->{B,C} plus B->{A} gives 3.
		int result = 0;
		for( OrderedSet<E> set : links.values() )
			result += set.size();
		return result;
	}

	/**
    * Distances are not supported by this network.
    * @throws UnsupportedOperationException always.
    */
	public double getDistance(E from, E to)
	{
		throw new UnsupportedOperationException();
	}

	/**
    * Return whether a directed link from the first to the second node exists.
    * @param n1 the source node.
    * @param n2 the target node.
    * @return true if the link exists, otherwise false.
    */
	public boolean existsRelation(E n1, E n2)
	{
		if (!links.containsKey(n1))
			return false;
		else
			return links.get(n1).contains(n2);
	}

	/**
	 * Attribute key. It accepts null members, and equality depends on order, so (A,B) and (B,A)
	 * differ. Hash is 29*hash(first)+hash(second).
	 */
	class Pair<N>
	{
		final N first;
		final N second;

		public Pair(N first, N second)
		{
			this.first = first;
			this.second = second;
		}

		@Override
		public boolean equals(Object o)
		{
			if (this == o) return true;
			// getClass rather than instanceof, so only another Pair can be equal.
			if (o == null || getClass() != o.getClass()) return false;

			Pair pair = (Pair) o;

			if (first != null ? !first.equals(pair.first) : pair.first != null) return false;
			if (second != null ? !second.equals(pair.second) : pair.second != null) return false;

			return true;
		}

		@Override
		public int hashCode()
		{
			int result = (first != null ? first.hashCode() : 0);
			result = 29 * result + (second != null ? second.hashCode() : 0);
			return result;
		}
	}
}
