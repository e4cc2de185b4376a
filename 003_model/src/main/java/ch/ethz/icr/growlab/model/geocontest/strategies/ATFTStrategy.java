/*
 * Responds separately to each neighbor every round, using the first entry of the history list kept
 * with that neighbor.
 */
package ch.ethz.icr.growlab.model.geocontest.strategies;

import ch.ethz.icr.growlab.model.geocontest.AbstractStrategy;
import ch.ethz.icr.growlab.model.geocontest.ActorAccessor;
import ch.ethz.icr.growlab.model.geocontest.Relation.Action;
import ch.ethz.icr.growlab.model.geocontest.RelationAccessor;

import java.awt.Color;

/**
 * 
 * ATFT strategy:
 * defects against every neighbor, except those that defected
 * in the previous round, with which it cooperates
 * 
 *
 */
public class ATFTStrategy extends AbstractStrategy {

	@Override
	public void decide() {
		
		Action myNextAction;
		
		for (ActorAccessor target : actor.getNeighbors()) {
			
			// Defect is the default, so a neighbor with no history yet, or one whose recorded
			// action was cooperate, is defected against.
			myNextAction = Action.DEFECT;
			RelationAccessor relation = actor.getRelationWith(target);
			// getPreviousResult returns null on an empty history; checking first avoids calling
			// isOtherDefective on null.
			if (relation.getPreviousResult() != null) {
				if (relation.getPreviousResult().isOtherDefective()) {
					myNextAction = Action.COOPERATE;
				}
			}
			relation.setAction(myNextAction);
		}

	}
	
	@Override
	public String getName() {
		return "ATFTStrategy";
	}

	@Override
	public String getAuthor() {
		return "Jordan Smith";
	}
	
	@Override
	public Color getColor() {
		return Color.yellow;
	}
	
	@Override
	public String toString() {
		return getName();
	}

}
