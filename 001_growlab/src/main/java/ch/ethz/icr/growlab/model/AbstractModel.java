package ch.ethz.icr.growlab.model;

import ch.ethz.icr.growlab.simulator.Simulator;

/**
 * An <code>AbstractModel</code> implements a <code>Model</code> and provides an empty <code>finish</code>-method.
 */
abstract public class AbstractModel implements Model {
	
	/**
	 * Constructor of <code>AbstractModel</code>.
	 */
	protected AbstractModel() {
	}

	/**
	 * Implements a <code>finish</code>-method for this model. This method is called by the simulator after
	 * all simulations have finished.
	 *
	 * @param simulator the simulator related to this model.
	 */
	@Override
	public void finish(Simulator simulator) {
		
	}

	
}
