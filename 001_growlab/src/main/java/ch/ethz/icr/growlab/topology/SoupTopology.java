package ch.ethz.icr.growlab.topology;

import ch.ethz.icr.growlab.layer.Layer;
import ch.ethz.icr.growlab.random.UniformDistribution;
import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;

/**
 * Topology that connects every agent with every other agent.
 */
public class SoupTopology<E> extends AbstractTopology<E>
{
    /**
     * Create the topology on the given layer.
     * @param layer the layer whose agents are all connected.
     */
	public SoupTopology(Layer<E> layer)
    {
        super(layer);
    }

    /**
     * {@inheritDoc}
     */
	public double getDistance(E from, E to)
    {
        assert this.layer.contains(from);
        assert this.layer.contains(to);

        // Every distinct pair is one step apart, matching the all-to-all neighbor relation.
        if (from.equals(to))
            return 0;
        else
            return 1;
    }

    public E getElement(UniformDistribution distribution)
    {
        return this.layer.getElement(distribution);
    }

    /**
     * {@inheritDoc}
     */
	public Iterable<E> getNeighbors(E e)
    {
        assert this.layer.contains(e);

        MutableOrderedSet<E> newSet = new SimpleOrderedSet<E>();
        for (E element : this.layer.orderedIterator())
            newSet.add(element);
        // Every layer element except e itself.
        newSet.remove(e);
        return newSet;
    }

    /**
     * {@inheritDoc}
     */
	public int getNumNeighbors(E e)
    {
        assert this.layer.contains(e);
        // Clamped at zero so an empty layer gives 0, not -1.
        return Math.max(this.layer.getNumElements()-1, 0);
    }
}
