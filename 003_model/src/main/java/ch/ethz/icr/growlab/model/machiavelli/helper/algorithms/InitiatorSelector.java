/*
 * Returns the state chosen to take the initiator role.
 */
package ch.ethz.icr.growlab.model.machiavelli.helper.algorithms;

import ch.ethz.icr.growlab.model.machiavelli.State;

public interface InitiatorSelector extends Algorithm {
	State getInitiator();
}
