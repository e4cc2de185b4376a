/*
 * Layer that can change: add, remove and clear are paired with intentions that apply the change
 * later.
 */
package ch.ethz.icr.growlab.layer;

import ch.ethz.icr.growlab.process.Intention;
import ch.ethz.icr.growlab.random.UniformDistribution;

public interface MutableLayer<E> extends Layer<E> {

	void add(E e);

	Intention getAddIntention(E element);

	void remove(E e);

	Intention getRemoveIntention(E element);

	void clear();
	
	Intention getClearIntention();

	void shuffle(UniformDistribution distribution);

	void addAll(Layer<? extends E> elements);

}
