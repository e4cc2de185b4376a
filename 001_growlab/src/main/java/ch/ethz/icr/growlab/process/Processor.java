/*
 * Runs one processing step over a layer for a simulator.
 */
package ch.ethz.icr.growlab.process;

import ch.ethz.icr.growlab.layer.Layer;
import ch.ethz.icr.growlab.simulator.Simulator;

public interface Processor<E> {
	
	public void process(Simulator simulator, Layer<E> layer);

}
