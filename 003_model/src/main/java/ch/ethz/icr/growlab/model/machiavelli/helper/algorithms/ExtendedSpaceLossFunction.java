/*
 * Space loss of a war's loser, rounded and capped at its unit count. A winner at least as strong
 * uses ln((winner/loser)^6)/15; a weaker winner uses the inverted ratio over 30, so the log term
 * is never negative.
 */
package ch.ethz.icr.growlab.model.machiavelli.helper.algorithms;

import ch.ethz.icr.growlab.model.machiavelli.MachiavelliModel;
import ch.ethz.icr.growlab.model.machiavelli.State;

import java.util.List;

public class ExtendedSpaceLossFunction extends AbstractAlgorithm implements SpaceLossFunction {

	public ExtendedSpaceLossFunction(MachiavelliModel model) {
		super(model);
	}

	@Override
	public int getLoserSpaceLoss(State winner, int initialWinnerStrength, List<State> winners ,State loser, int initialLoserStrength, List<State> losers, boolean attackersWon) {

		double rawSpaceLoss;
		
		if(initialWinnerStrength >= initialLoserStrength) {
			rawSpaceLoss = Math.pow(
				(Math.log(
						Math.pow((double) initialWinnerStrength / (double) initialLoserStrength, 6.0)) / 15.0)
					* loser.getNumSpaceUnits() + 1.0, 1.15
				);
		}
		else {
			// Strengths 1:2 with 10 units give (ln 64 / 30 * 10 + 1)^1.15, about 2.39^1.15 ≈ 2.7,
			// so 3, against 5 for a 2:1 win.
			rawSpaceLoss = Math.pow(
					(Math.log(
							Math.pow((double) initialLoserStrength / (double) initialWinnerStrength, 6.0)) / 30.0)
						* loser.getNumSpaceUnits() + 1.0, 1.15
					);
		}

		int spaceLoss = (int) ((Double.isNaN(rawSpaceLoss)) ? 0L : Math.round(rawSpaceLoss));
		
		return (Math.min(spaceLoss, loser.getNumSpaceUnits()));
	}

}
