package ch.ethz.icr.growlab.topology;

import ch.ethz.icr.growlab.configuration.OneToManyConfiguration;
import ch.ethz.icr.growlab.layer.Layer;
import ch.ethz.icr.growlab.space.Space;
import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;

/**
 * Topology derived from a spatial structure: Two entities are neighbors if there exists distinct locations/entities in their configurations, such that those are neighbors in the space.
 */
public class OneToManySpatialTopology<E, L> extends AbstractTopology<E>
{
	private final Space<L> space;
	private final OneToManyConfiguration<E, L> configuration;

	/**
     * Create topology from a configuration and a space.
     * @param layer horizontal layer to which the topology corresponds.
     * @param space the underlying space on which the agent's location correspond
     * @param configuration the agent's configuration on the space
     */
	public OneToManySpatialTopology(Layer<E> layer, Space<L> space, OneToManyConfiguration<E, L> configuration)
	{
		super(layer);
		this.space = space;
		this.configuration = configuration;
	}

	/**
    * Return the spatial distance between two entities.
    * @param from the first entity.
    * @param to the second entity.
    * @return the spatial distance between two entities.
    */
	public double getDistance(E from, E to)
	{
		double distance = Double.MAX_VALUE;
		// Minimum over all pairs of the two entities' locations; locations at distances 3 and 5
		// give 3. Stays Double.MAX_VALUE if either entity has no location.
		for( L f : this.configuration.getChildren(from))
			for( L t : this.configuration.getChildren(to))
				distance = Math.min(distance, space.getDistance(f, t));
		return distance;
	}

	/**
    * Return an iterator over the neighbors, i.e. of all spatially adjacent entities.
    * @param e the entity to determine the neighbors for.
    * @return an iterator over the neighbors, i.e. of all spatially adjacent entity.
    */
	public Iterable<E> getNeighbors(E e)
	{
		MutableOrderedSet<E> neighSet = new SimpleOrderedSet<E>();
		// Each adjacent location maps back to its single owner, so several locations of one owner
		// become one entry.
		for( L l : this.configuration.getChildren(e))
			for( L n : this.space.getNeighbors(l))
				neighSet.add(this.configuration.getParent(n));
		// Removed after collecting, because adjacent locations of the entity itself map back to
		// it.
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
		// Same collection as getNeighbors, so the count always matches that set's size.
		MutableOrderedSet<E> neighSet = new SimpleOrderedSet<E>();
		for( L l : this.configuration.getChildren(e))
			for( L n : this.space.getNeighbors(l))
				neighSet.add(this.configuration.getParent(n));
		neighSet.remove(e);
		return neighSet.size();
	}
}
