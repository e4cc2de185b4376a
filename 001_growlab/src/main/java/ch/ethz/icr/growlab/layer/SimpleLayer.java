/*
 * Layer backed by a single ordered set. add, remove and clear notify listeners through
 * AbstractLayer, random picks and subsets are delegated to the set, and shuffle reorders the set
 * in place.
 */
package ch.ethz.icr.growlab.layer;

import ch.ethz.icr.growlab.random.UniformDistribution;
import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.OrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;

public class SimpleLayer<E> extends AbstractMutableLayer<E> implements
		MutableLayer<E> {

	private final MutableOrderedSet<E> set;

	public SimpleLayer(Class<E> type) {
		super(type);
		this.set = new SimpleOrderedSet<E>();
	}

	/**
	 * Builds a new SimpleOrderedSet from the given elements rather than holding the argument
	 * itself.
	 */
	public SimpleLayer(Class<E> type, OrderedSet<E> set) {
		super(type);
		this.set = new SimpleOrderedSet<E>(set);
	}

	public SimpleLayer(Class<E> type, Iterable<E> elements) {
		super(type);
		this.set = new SimpleOrderedSet<E>(elements);
	}

	@Override
	public void add(E element) {
		set.add(element);
		// Listeners are told on every call, whether or not the set changed.
		notifyElementAdded(element);
	}

	@Override
	public void addAll(Layer<? extends E> elements) {
		for (E e : elements.orderedIterator()) {
			add(e);
		}
	}

	@Override
	public void remove(E element) {
		set.remove(element);
		notifyElementRemoved(element);
	}

	@Override
	public void clear() {
		// remove() already notifies the listeners
		for (E e : orderedIterator()) {
			remove(e);
		}
		// The final clear empties the set after each element has been removed through remove.
		set.clear();
	}

	@Override
	public void shuffle(UniformDistribution distribution) {
		this.set.shuffle(distribution);
	}

	@Override
	public boolean contains(E other) {
		return set.contains(other);
	}

	@Override
	public E getElement(UniformDistribution distribution) {
		return set.get(distribution);
	}

	@Override
	public OrderedSet<E> getSubset(int size, UniformDistribution distribution) {
		return set.getSubset(size, distribution);
	}

	@Override
	public E getElement(int index) {
		return set.get(index);
	}

	@Override
	public int indexOf(E element) {
		return set.indexOf(element);
	}

	@Override
	public int getNumElements() {
		return set.size();
	}

	@Override
	public boolean isEmpty() {
		return set.isEmpty();
	}

	@Override
	public Iterable<E> orderedIterator() {
		// Returns the backing set itself, so changes to the layer during iteration reach this
		// iterable.
		return set;
	}

	@Override
	public Iterable<E> randomIterator(UniformDistribution distribution) {
		// Shuffles a copy, leaving the layer's own order as it was.
		MutableOrderedSet<E> randomSet = new SimpleOrderedSet<E>(set);
		randomSet.shuffle(distribution);
		return randomSet;
	}
}
