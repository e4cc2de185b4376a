/*
 * Sequential processor that takes elements in the order of the layer's random iterator rather than
 * through separate random draws.
 */
package ch.ethz.icr.growlab.process;

import ch.ethz.icr.growlab.layer.Layer;
import ch.ethz.icr.growlab.random.UniformDistribution;

public class DemocraticAsyncProcessor<E> extends AsyncProcessor<E> {

	public DemocraticAsyncProcessor(UniformDistribution random,
			Process<E>... processes) {
		super(random, processes);
	}
	
	@Override
	protected Iterable<E> getElements(Layer<E> layer) {
		return layer.randomIterator(random);
	}

}
