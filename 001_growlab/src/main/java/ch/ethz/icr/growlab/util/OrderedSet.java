package ch.ethz.icr.growlab.util;

import ch.ethz.icr.growlab.random.Distribution;

import java.util.Collection;

/**
 * A set that keeps its elements in insertion order and gives index access to them.
 */
public interface OrderedSet<E> extends Collection<E> {

    /**
     * The empty set. It cannot be modified; it is raw so that it can be returned for any element
     * type.
     */
    @SuppressWarnings("rawtypes")
    OrderedSet EMPTY = new SimpleOrderedSet.Unmodifiable();

    E get(int index);

    /**
     * Returns a random element, or null if the set is empty.
     */
    E get(Distribution distribution);

    /**
     * Returns the index of the given element, or -1 if it is absent.
     */
    int indexOf(Object element);

    /**
     * Returns a random subset of at most size elements, in random order.
     */
    OrderedSet<E> getSubset(int size, Distribution distribution);
}
