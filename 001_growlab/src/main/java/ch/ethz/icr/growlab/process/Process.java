package ch.ethz.icr.growlab.process;

import ch.ethz.icr.growlab.simulator.Simulator;

/**
 * Builds per-element intentions. A null result means the process does not apply to that element.
 */
public interface Process<E> {
	
	/**
	 * Generate a reference of an intention specific to the current state of the model.
	 * 
	 * @param simulator
	 * 		The current worker instance
	 * @param element
	 * 		The element for which the intention is specified
	 * @return
	 * 		The built intention or null if the process is not to apply to the specific element
	 */
	public Intention getIntention(Simulator simulator, E element);

}
