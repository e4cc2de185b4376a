/*
 * Picks one neighbor at random from the actor's neighbor list, using the strategy's shared random
 * source, and sets the relation with it to DEFECT; decide never changes the relations with the
 * other neighbors.
 */
package ch.ethz.icr.growlab.model.geocontest.strategies;

import ch.ethz.icr.growlab.model.geocontest.AbstractStrategy;
import ch.ethz.icr.growlab.model.geocontest.ActorAccessor;
import ch.ethz.icr.growlab.model.geocontest.Relation;
import ch.ethz.icr.growlab.util.OrderedSet;

/**
 * Chooses a neighbor at random and defects 
 */
public class Random1Strategy extends AbstractStrategy
{
    /**
     * {@inheritDoc }
     */
    @Override
    public void decide()
    {
      // if actor has neighbors, choose randomly one as target
      if (actor.numNeighbors() > 0){
			OrderedSet<ActorAccessor> targets = actor.getNeighbors();
			// Math.abs of the remainder keeps the index within 0 to size-1 even when nextInteger
			// is negative, e.g. -7 % 3 = -1 gives index 1.
			int randIndex = Math.abs(random.nextInteger() % targets.size());
			ActorAccessor target = targets.get(randIndex);
			// defect
			actor.getRelationWith(target).setAction(Relation.Action.DEFECT);
		}
    }
 
	/**
	 * {@inheritDoc }
	 */
	@Override
	public String getName()
	{
		return "Random1Strategy";
	}
 
    /**
     * {@inheritDoc }
     */
    @Override
    public String getAuthor()
    {
        return "Alex Sample";
    }

	@Override
    public String toString()
    {
        return getName();
    }
}
