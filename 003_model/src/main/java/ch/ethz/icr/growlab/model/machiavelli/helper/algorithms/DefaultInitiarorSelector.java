package ch.ethz.icr.growlab.model.machiavelli.helper.algorithms;

import ch.ethz.icr.growlab.model.machiavelli.MachiavelliModel;
import ch.ethz.icr.growlab.model.machiavelli.State;

public class DefaultInitiarorSelector extends AbstractAlgorithm implements InitiatorSelector {

	public DefaultInitiarorSelector(MachiavelliModel model) {
		super(model);
	}

	/**
	 * Draws a number below the total own strength, then subtracts each state's own strength in
	 * order. The first state to bring it below zero is chosen. Strengths 3 and 5 with a draw
	 * of 4 pick the second.
	 */
	@Override
	public State getInitiator() {
		int totalStrength = 0;

		for (State state : this.model.getStates().orderedIterator()) {
			totalStrength += state.getOwnStrength();
		}

		int selection = this.model.getUniformRNG().getNextInt(0, totalStrength - 1);

		State initiator = null;

		for (State state : this.model.getStates().orderedIterator()) {
			selection -= state.getOwnStrength();

			if (selection < 0) {
				initiator = state;
				break;
			}
		}

		return initiator;
	}

}
