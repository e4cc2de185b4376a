/*
 * Moves a given count of the loser's space units to winning states, informed by each side's
 * strengths, coalition lists and whether the attackers won.
 */
package ch.ethz.icr.growlab.model.machiavelli.helper.algorithms;

import ch.ethz.icr.growlab.model.machiavelli.State;

import java.util.List;

public interface SpaceDistributionAlgorithm extends Algorithm {
	void distributeSpace(int looserSpaceLoss, State winner, int initialWinnerStrength, int newWinnerStrength, List<State> winners , State loser, int initialLooserStrength, List<State> loosers, boolean attackersWon);
}
