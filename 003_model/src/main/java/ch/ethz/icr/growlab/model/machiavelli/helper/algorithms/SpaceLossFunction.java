/*
 * Returns how many space units the losing state gives up, from both sides' initial strengths,
 * coalitions and which side won.
 */
package ch.ethz.icr.growlab.model.machiavelli.helper.algorithms;

import ch.ethz.icr.growlab.model.machiavelli.State;

import java.util.List;

public interface SpaceLossFunction extends Algorithm {
	int getLoserSpaceLoss(State winner, int initialWinnerStrength, List<State> winners ,State loser, int initialLoserStrength, List<State> losers, boolean attackersWon);
}
