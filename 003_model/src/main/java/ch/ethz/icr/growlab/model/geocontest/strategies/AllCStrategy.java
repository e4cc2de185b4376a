/*
 * Always cooperates: each round it sets COOPERATE on its relation with every neighbor, whatever
 * the history, and it is drawn in green.
 */
package ch.ethz.icr.growlab.model.geocontest.strategies;

import ch.ethz.icr.growlab.model.geocontest.AbstractStrategy;
import ch.ethz.icr.growlab.model.geocontest.ActorAccessor;
import ch.ethz.icr.growlab.model.geocontest.Relation.Action;

import java.awt.Color;

public class AllCStrategy extends AbstractStrategy {

	@Override
	public void decide() {
		
		// With no neighbors the loop does nothing and no relation is touched.
		for (ActorAccessor target : actor.getNeighbors()) {
			actor.getRelationWith(target).setAction(Action.COOPERATE);
		}
		
	}

	@Override
	public String getName() {
		return "AllCStrategy";
	}

	@Override
	public String getAuthor() {
		return "Jordan Smith";
	}

	@Override
	public Color getColor() {
		return Color.green;
	}
	
	@Override
	public String toString() {
		return getName();
	}
	
}
