/*
 * Keeps explicitly set distances between entities and derives neighbors from them: an entity
 * counts as a neighbor when its distance is at most the threshold. setDistance fills a map keyed
 * by ordered pairs in both directions. getDistance reads that map and returns Double.MAX_VALUE for
 * unset pairs. Neighbor queries scan the layer in order and keep the elements within the
 * threshold.
 */
package ch.ethz.icr.growlab.topology;

import ch.ethz.icr.growlab.layer.Layer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Topology based on explicitly set distances: two entities are neighbors if their distance
 * is at most the given threshold.
 */
public class SimpleTopology<E> extends AbstractTopology<E>
{
    private final double threshold;
    private final Map<Pair<E>, Double> matrix;

    public SimpleTopology(Layer<E> layer, double threshold)
    {
        super(layer);
        this.threshold = threshold;
        this.matrix = new HashMap<Pair<E>, Double>();
    }

    /**
     * Each call rebuilds the list with one distance lookup per layer element. The entity itself is
     * included if its distance to itself was set within the threshold.
     */
    private List<E> getNeighborsList(E e)
    {
        final List<E> list = new ArrayList<E>();

        for (E to : this.getLayer().orderedIterator())
            if (this.getDistance(e, to) <= threshold)
                list.add(to);
        return list;
    }

    @Override
    public Iterable<E> getNeighbors(E e)
    {
        return this.getNeighborsList(e);
    }

    @Override
    public int getNumNeighbors(E e)
    {
        return this.getNeighborsList(e).size();
    }

    @Override
    public double getDistance(E from, E to)
    {
        Pair<E> key = new Pair<E>(from, to);
        // The check keeps an unset pair from returning null, which would then fail when unboxed to
        // double.
        if (matrix.containsKey(key))
            return matrix.get(key);

        return Double.MAX_VALUE;
    }

    public void setDistance(E from, E to, double distance)
    {
        // Storing both orders makes the distance symmetric, and a later call overwrites both
        // entries.
        Pair<E> key1 = new Pair<E>(from, to);
        Pair<E> key2 = new Pair<E>(to, from);
        matrix.put(key1, distance);
        matrix.put(key2, distance);
    }

    private class Pair<E>
    {
        private final E e1;
        private final E e2;

        public Pair(E e1, E e2)
        {
            this.e1 = e1;
            this.e2 = e2;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Pair pair = (Pair) o;

            if (!e1.equals(pair.e1)) return false;
            if (!e2.equals(pair.e2)) return false;

            return true;
        }

        @Override
        public int hashCode()
        {
            // The hash depends on order, so (a,b) and (b,a) are distinct keys.
            int result = e1.hashCode();
            result = 31 * result + e2.hashCode();
            return result;
        }
    }
}
