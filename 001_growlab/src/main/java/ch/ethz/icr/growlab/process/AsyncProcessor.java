/*
 * Runs processes over a layer one element at a time, asking every process in turn for an intention
 * for the drawn element. Each intention is carried out at once, so later processes and later
 * elements see its effects.
 */
package ch.ethz.icr.growlab.process;

import ch.ethz.icr.growlab.layer.Layer;
import ch.ethz.icr.growlab.random.UniformDistribution;
import ch.ethz.icr.growlab.simulator.Simulator;

import java.util.Iterator;

public class AsyncProcessor<E> implements Processor<E> {

	private final Process<E>[] processes;

	/**
	 * Package-private so that subclasses in this package can pass it to the layer.
	 */
	final UniformDistribution random;

	public AsyncProcessor(UniformDistribution random, Process<E>... processes) {
		this.random = random;
		this.processes = processes;
	}
	
	@Override
	public void process(Simulator simulator, Layer<E> layer) {
		for (E element : getElements(layer)) {
			for (ch.ethz.icr.growlab.process.Process<E> process : processes) {
				Intention intention = process.getIntention(simulator, element);
				if (intention != null) {
					intention.doit();
				}
			}
		}
	}
	
	/**
	 * Makes one pass of getNumElements draws, rereading the count on each hasNext; each draw is a
	 * separate getElement call, so nothing here stops an element from being drawn twice in a pass.
	 */
	Iterable<E> getElements(final Layer<E> layer) {
		return new Iterable<E>() {
			@Override
			public Iterator<E> iterator() {
				return new Iterator<E>() {
					int count = 0;
					@Override
					public boolean hasNext() {
						return count < layer.getNumElements();
					}
					@Override
					public E next() {
						count++;
						return layer.getElement(random);
					}
					@Override
					public void remove() {
						throw new UnsupportedOperationException();
					}
				};
			}
		};
	}

}
