package ch.ethz.icr.growlab.model;

import ch.ethz.icr.growlab.simulator.Simulator;

/**
 * A <code>Model</code> is the actual base for the entire simulator. It encapsulates the data structure
 * to which the modification should be applied (e.g., a set of agents and space).
 */
public interface Model {

	/**
	 * This method is called by the <code>Simulator</code> to construct the data structure to which the
	 * modification should be applied (e.g., generating a set of agents and space).
	 *
	 * @param simulator the simulator related to this model.
	 */
	public void buildModel(Simulator simulator);

	/**
	 * This method is called by the <code>Simulator</code> to modify the data structure (e.g., moving
	 * agents in space or the like).
	 *
	 * @param simulator the simulator related to this model.
	 */
	public void step(Simulator simulator);
	
	/**
	 * This method is called by the <code>Simulator</code> after all simulations have finished.
	 *
	 * @param simulator the simulator related to this model.
	 */
	public void finish(Simulator simulator);
	
}
