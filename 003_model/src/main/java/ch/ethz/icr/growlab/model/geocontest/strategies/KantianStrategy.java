/*
 * Defects against one randomly chosen neighbor whose strategy type differs from its own, and
 * leaves relations with same-type neighbors untouched.
 */
package ch.ethz.icr.growlab.model.geocontest.strategies;

import ch.ethz.icr.growlab.model.geocontest.AbstractStrategy;
import ch.ethz.icr.growlab.model.geocontest.ActorAccessor;
import ch.ethz.icr.growlab.model.geocontest.Relation.Action;
import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;

import java.awt.Color;

public class KantianStrategy extends AbstractStrategy {

	@Override
	public void decide() {
				
		MutableOrderedSet<ActorAccessor> possibleTargets = new SimpleOrderedSet<ActorAccessor>();
		for (ActorAccessor target : actor.getNeighbors()) {
			if (actor.getStrategyType() != target.getStrategyType()) {
				possibleTargets.add(target);
			}
		}
		// If no neighbor has a different type, nothing is changed this round.
		if (!possibleTargets.isEmpty()) {
			// The remainder takes the sign of the random integer, so abs keeps the index within 0
			// to size-1. For example, -7 % 3 is -1, giving index 1.
			int randIndex = Math.abs(random.nextInteger() % possibleTargets.size());
			ActorAccessor target = possibleTargets.get(randIndex);
			actor.getRelationWith(target).setAction(Action.DEFECT);
		}
	}

	@Override
	public String getName() {
		return "KantianStrategy";
	}

	@Override
	public String getAuthor() {
		return "Jordan Smith";
	}
	
	@Override
	public Color getColor() {
		return Color.lightGray;
	}
	
	@Override
	public String toString() {
		return getName();
	}

}
