/*
 * Loser's space loss is (ln((winner/loser)^6)/15 * loserUnits + 1)^1.15, rounded and capped at the
 * loser's units. Strengths 2:1 with 10 units give about 4.6, so 5.
 */
package ch.ethz.icr.growlab.model.machiavelli.helper.algorithms;

import ch.ethz.icr.growlab.model.machiavelli.MachiavelliModel;
import ch.ethz.icr.growlab.model.machiavelli.State;

import java.util.List;

public class DefaultSpaceLossFunction extends AbstractAlgorithm implements SpaceLossFunction {

	public DefaultSpaceLossFunction(MachiavelliModel model) {
		super(model);
	}

	@Override
	public int getLoserSpaceLoss(State winner, int initialWinnerStrength, List<State> winners ,State loser, int initialLoserStrength, List<State> losers, boolean attackersWon) {

		double rawSpaceLoss = Math.pow(
				(Math.log(
						Math.pow((double) initialWinnerStrength / (double) initialLoserStrength, 6.0)) / 15.0)
					* loser.getNumSpaceUnits() + 1.0, 1.15
				);

		// A weaker winner can make the base negative (1:2 with 10 units gives -1.77); pow then
		// yields NaN, which counts as zero loss.
		int spaceLoss = (int) ((Double.isNaN(rawSpaceLoss)) ? 0L : Math.round(rawSpaceLoss));
		return (Math.min(spaceLoss, loser.getNumSpaceUnits()));
	}

}
