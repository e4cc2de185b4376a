/*
 * Returns the cost of a war, a percentage in the default, from both sides' strengths and
 * coalitions.
 */
package ch.ethz.icr.growlab.model.machiavelli.helper.algorithms;

import ch.ethz.icr.growlab.model.machiavelli.State;

import java.util.List;

public interface WarCostFunction extends Algorithm {
	double getWarCost(State initiator, int attackerStrength, List<State> offensiveCoalition, State target, int defenderStrength, List<State> defensiveCoalition);
}
