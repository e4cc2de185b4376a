/*
 * Builds a processor for the execution regime chosen per model. Synchronous maps to SyncProcessor,
 * Sequential to AsyncProcessor and Democratic to DemocraticAsyncProcessor, and Synchronous is the
 * regime's default. The Parameters class exposes the regime choice as an iterable list of
 * parameters.
 */
package ch.ethz.icr.growlab.process;

import ch.ethz.icr.growlab.model.Model;
import ch.ethz.icr.growlab.parameter.EnumParameter;
import ch.ethz.icr.growlab.parameter.Parameter;
import ch.ethz.icr.growlab.random.UniformDistribution;

import java.util.Arrays;
import java.util.Iterator;

public class ProcessorFactory {

	public static enum Type {
		Synchronous, Sequential, Democratic;
	}

	public static <E> Processor<E> createProcessor(Parameters parameters, Model model, UniformDistribution random, Process<E>... processes) {
		// Reads the regime for this model, so models in one batch can run under different regimes.
		return createProcessor(parameters.regime.getValue(model), random, processes);
	}

	public static <E> Processor<E> createProcessor(Type type, UniformDistribution random, Process<E>... processes) {

		switch (type) {
			case Synchronous:
			return new SyncProcessor<E>(random, processes);

			case Sequential:
			return new AsyncProcessor<E>(random, processes);

			case Democratic:
			return new DemocraticAsyncProcessor<E>(random, processes);
		}

		// Reached only by a constant the switch does not handle; a null type makes the switch
		// throw NullPointerException before this line.
		return null;
	}

	public static class Parameters implements Iterable<Parameter> {

		/**
		 * The iterator walks only this array, so a new parameter field must also be added here to
		 * be listed.
		 */
		Parameter[] paremeters;

		public EnumParameter<Type> regime = new EnumParameter<>(Type.class, "regime", "Execution regime", Type.Synchronous);

		public Parameters() {
			paremeters = new Parameter[]{regime};
		}

		@Override
		public Iterator<Parameter> iterator() {
			// Arrays.asList gives a fixed-size view, so remove or add through this iterator throws
			// UnsupportedOperationException.
			return Arrays.asList(paremeters).listIterator();
		}

		public EnumParameter<Type> getRegime() {
			return regime;
		}

	}

}
