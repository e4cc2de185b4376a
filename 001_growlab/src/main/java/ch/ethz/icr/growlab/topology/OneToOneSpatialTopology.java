package ch.ethz.icr.growlab.topology;

import ch.ethz.icr.growlab.configuration.SimpleOneToOneConfiguration;
import ch.ethz.icr.growlab.layer.Layer;
import ch.ethz.icr.growlab.random.Distribution;
import ch.ethz.icr.growlab.space.Space;
import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;

import java.util.Iterator;

/**
 * Topology derived from a spatial structure: Two entities are neighbors if there exists distinct locations/entities in their configurations, such that those are neighbors in the space.
 */
public class OneToOneSpatialTopology<E, L> extends AbstractTopology<E>
{
	private final Space<L> space;
	private final SimpleOneToOneConfiguration<E, L> configuration;

	/**
    * Create topology from a configuration and a space.
    * @param layer horizontal layer to which the topology corresponds.
    * @param space the underlying space on which the agent's location correspond
    * @param configuration the agent's configuration on the space
    */
	public OneToOneSpatialTopology(Layer<E> layer, Space<L> space, SimpleOneToOneConfiguration<E, L> configuration)
	{
		super(layer);
		this.space = space;
		this.configuration = configuration;
	}

	public Space<L> getSpace()
	{
		return this.space;
	}

	public SimpleOneToOneConfiguration<E, L> getConfiguration()
	{
		return this.configuration;
	}

	/**
    * Return the spatial distance between two entities.
    * @param from the first entity.
    * @param to the second entity.
    * @return the spatial distance between two entities.
    */
	public double getDistance(E from, E to)
	{
		// Each entity has exactly one location here.
		L f = this.configuration.getChild(from);
		L t = this.configuration.getChild(to);

		return space.getDistance(f, t);
	}

	public E getElement(Distribution distribution)
	{
		// Picks only among entities that hold a location in the configuration.
		return this.configuration.getParents().get(distribution);
	}

	public Iterable<E> getElements()
	{
		return this.configuration.getParents();
	}

	/**
    * Return an iterator over the neighbors, i.e. of all spatially adjacent entities.
    * @param e the entity to determine the neighbors for.
    * @return an iterator over the neighbors, i.e. of all spatially adjacent entity.
    */
	public Iterable<E> getNeighbors(E e)
	{
		MutableOrderedSet<E> neighSet = new SimpleOrderedSet<E>();
		// Each adjacent location is mapped to its occupant, and duplicates collapse in the set.
		for( L l : this.configuration.getChildren(e))
			for( L n : this.space.getNeighbors(l))
				if( this.configuration.getParent(n) != null )
					neighSet.add(this.configuration.getParent(n));
		// Removed after collecting, in case an adjacent location maps back to e itself.
		neighSet.remove(e);
		return neighSet;
	}

	/**
    * Return the number of neighbor entities.
    * @param e the entity to determine the number of neighbors for
    * @return the number of neighbor entities.
    */
	public int getNumNeighbors(E e)
	{
		// Counts adjacent locations directly instead of building a set of entities.
		Integer numNeighbors = 0;

		L l = this.configuration.getChild(e);
		Iterable<L> neighbors = this.space.getNeighbors(l);

		for( L location : neighbors)
		{
			// A location with no parent is unoccupied and is not counted.
			if( this.configuration.getParent(location) != null )
				numNeighbors++;
		}

		return numNeighbors;
	}

	/**
	 * Turns an iteration over locations into their occupants, yielding whatever getParent returns
	 * for each location. Removal is not supported.
	 */
	private final class Neighbors implements Iterator<E>
	{
		private final Iterator<L> locations;
		
		public Neighbors(Iterable<L> locations)
		{
			this.locations = locations.iterator();
		}

		public boolean hasNext()
		{
			return this.locations.hasNext();
		}
		
		public E next()
		{
			return OneToOneSpatialTopology.this.configuration.getParent(this.locations.next());
		}
		
		public void remove()
		{
			throw new UnsupportedOperationException();
		}
	}
}
