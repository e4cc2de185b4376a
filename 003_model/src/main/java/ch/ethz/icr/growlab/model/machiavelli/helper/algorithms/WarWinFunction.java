/*
 * Decides whether the attacking side wins, given each side's leading state, strength and
 * coalition.
 */
package ch.ethz.icr.growlab.model.machiavelli.helper.algorithms;

import ch.ethz.icr.growlab.model.machiavelli.State;

import java.util.List;

public interface WarWinFunction extends Algorithm {
	boolean attackSuccessful(State initiator, int attackerStrength, List<State> offensiveCoalition, State target, int defenderStrength, List<State> defensiveCoalition);
}
