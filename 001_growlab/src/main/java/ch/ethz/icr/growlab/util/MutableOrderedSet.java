package ch.ethz.icr.growlab.util;

import ch.ethz.icr.growlab.random.UniformDistribution;

/**
 * An ordered set whose content and order can be changed.
 */
public interface MutableOrderedSet<E> extends OrderedSet<E> {

    /**
     * Puts the elements in a random order, in place.
     */
    void shuffle(UniformDistribution distribution);

    boolean addAll(Iterable<? extends E> elements);

    boolean addAll(E[] elements);
}
