/*
 * Each round, sets an action on the relation with every neighbor: COOPERATE when that relation has
 * no previous result, otherwise a copy of what the neighbor did last time, so each relation is
 * handled on its own.
 */
package ch.ethz.icr.growlab.model.geocontest.strategies;

import ch.ethz.icr.growlab.model.geocontest.AbstractStrategy;
import ch.ethz.icr.growlab.model.geocontest.ActorAccessor;
import ch.ethz.icr.growlab.model.geocontest.Relation;
import ch.ethz.icr.growlab.model.geocontest.RelationAccessor;

import java.awt.Color;

/**
 * Cooperates first, then repeats opponent's previous action
 */
public class TFTStrategy extends AbstractStrategy
{
    /**
     * {@inheritDoc }
     */
    @Override
    public void decide()
    {

		for (ActorAccessor target : actor.getNeighbors()){
			// The default applies to a first encounter, where there is no earlier round to copy.
			Relation.Action myNextAction = Relation.Action.COOPERATE;
			RelationAccessor relation = actor.getRelationWith(target);
			// A null previous result marks a relation with no earlier round, so otherAction is
			// read only after this check.
			if (relation.getPreviousResult() != null){
				// simply repeat the other players previous action
				myNextAction = relation.getPreviousResult().otherAction();
			}
			relation.setAction(myNextAction);			
		}
    }
 
	/**
	 * {@inheritDoc }
	 */
	@Override
	public String getName()
	{
		return "TFTStrategy";
	}
 
    /**
     * {@inheritDoc }
     */
    @Override
    public String getAuthor()
    {
        return "Alex Sample";
    }

    /**
     * {@inheritDoc }
     */
    @Override
	public Color getColor()
	{
		return Color.blue;
	}

	@Override
    public String toString()
    {
        return getName();
    }
}
