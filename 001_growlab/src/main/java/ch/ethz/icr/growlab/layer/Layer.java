package ch.ethz.icr.growlab.layer;

import ch.ethz.icr.growlab.random.UniformDistribution;
import ch.ethz.icr.growlab.util.OrderedSet;

import org.apache.commons.collections15.Predicate;

/**
 * An ordered collection of elements of one type. It supports index access, random picks and
 * listeners.
 */
public interface Layer<E> {

	Class<E> getType();

	/**
	 * Returns a random element among the objects included in this layer
	 * @param distribution
	 *            the pseudorandom number generator
	 * @return a random element among the objects included in this layer
	 */
	E getElement(UniformDistribution distribution);

	/**
	 * Returns a random subset of the given size of this layer's elements.
	 */
	OrderedSet<E> getSubset(int size, UniformDistribution distribution);

	/**
	 * Returns the element at the given index.
	 */
	E getElement(int index);

	/**
	 *
	 * @param element
	 * @return the index in this layer of the specified element, if it is
	 *         present, -1 otherwise
	 */
	int indexOf(E element);

	int getNumElements();

	boolean contains(E e);

	boolean isEmpty();

	/**
	 * Iterates in index order, the same order getElement(int) and indexOf use.
	 */
	Iterable<E> orderedIterator();

	E find(Predicate<E> predicate);

	/**
	 * The order is drawn from the given distribution.
	 */
	Iterable<E> randomIterator(UniformDistribution distribution);

	void addLayerListener(LayerListener<E> which);

	void removeLayerListener(LayerListener<E> which);

}
