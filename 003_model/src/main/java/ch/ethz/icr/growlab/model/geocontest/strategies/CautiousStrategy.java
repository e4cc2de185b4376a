/*
 * Attacks at most one neighbor per round. It chooses by the model's win probability for its own
 * resources against each neighbor's, and leaves every other relation unchanged.
 */
package ch.ethz.icr.growlab.model.geocontest.strategies;

import ch.ethz.icr.growlab.model.geocontest.AbstractStrategy;
import ch.ethz.icr.growlab.model.geocontest.ActorAccessor;
import ch.ethz.icr.growlab.model.geocontest.Relation.Action;
import ch.ethz.icr.growlab.model.geocontest.RelationAccessor;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Defects against the neighbor with the highest winning probability,
 * provided it is above 50%.
 * Chooses randomly among targets with equal winning probability.
 */
public class CautiousStrategy extends AbstractStrategy {

	@Override
	public void decide() {
		
		final double sureStealProb = 0.5;
		double winProb;
		// Double.MIN_VALUE is the smallest positive double, not the most negative one, so it lies
		// below any first qualifying probability.
		double maxProbFound = Double.MIN_VALUE;
		
		ArrayList<ActorAccessor> possTargets = new ArrayList<ActorAccessor>();
		for (ActorAccessor neighbor : actor.getNeighbors()) {
			winProb = model.winProb(actor.resources(), neighbor.resources());
			// A probability above 0.5 and above the best so far restarts the candidate list, and
			// one equal to the best joins it. For probabilities 0.6, 0.7 and 0.7, the list goes
			// [A], then [B], then [B, C].
			if (winProb > sureStealProb && winProb > maxProbFound) {
				possTargets.clear();
				possTargets.add(neighbor);
				maxProbFound = winProb;
			} else if (winProb == maxProbFound) {
				possTargets.add(neighbor);
			}
		}
		if (!possTargets.isEmpty()) {
			int randIndex = Math.abs(random.nextInteger() % possTargets.size());
			ActorAccessor target = possTargets.get(randIndex);
			RelationAccessor relation = actor.getRelationWith(target);
			relation.setAction(Action.DEFECT);
		}
	}

	@Override
	public String getName() {
		return "CautiousStrategy";
	}

	@Override
	public String getAuthor() {
		return "Jordan Smith";
	}
	
	@Override
	public Color getColor() {
		return Color.cyan;
	}
	
	@Override
	public String toString() {
		return getName();
	}

}
