package ch.ethz.icr.growlab.model.geocontest.strategies;

import cern.jet.random.Normal;
import cern.jet.random.engine.RandomEngine;

import ch.ethz.icr.growlab.model.geocontest.AbstractStrategy;
import ch.ethz.icr.growlab.model.geocontest.ActorAccessor;
import ch.ethz.icr.growlab.model.geocontest.ModelAccessor;
import ch.ethz.icr.growlab.model.geocontest.Relation;
import ch.ethz.icr.growlab.model.geocontest.Strategy;
import ch.ethz.icr.growlab.random.UniformDistribution;
import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;

import java.awt.Color;

/**
 * Strategy Masq-target. This strategy carries a factor which determines how masquerading is done: 
 * the actual resources of an actor are multiplied by its factor, and MasqTarget attacks a neighbor with 
 * the lowest result on this metric, regardless of the actual resources. If factor is less than 1, then this strategy masquerades as 
 * poorer, if factor is larger than 1 it masquerades as richer. Compared to MasqNoneStrategy, MasqTarget does not try to estimate its own 
 * power, but only that of its opponents.
 */
public class MasqTargetStrategy extends AbstractStrategy
{
	/**
	 * Never negative after the random init and passed unchanged to offspring. Other actors' masked
	 * values come from their own factor, read through getStrategyValue("factor").
	 */
	public double factor;

    /**
     * {@inheritDoc }
     */
	@Override
	public void init (ActorAccessor actor, ModelAccessor model, int time, UniformDistribution random)
	{
		super.init(actor, model, time, random);
        // factor is drawn from a Gaussian distribution with mean one and SD 0.3, clipped at zero
        Normal estDist = new Normal(1.0, 0.3, new RandomEngine()
        {
            public int nextInt()
            {
                // Feeds the strategy's own uniform source into the Colt engine, so the Gaussian
                // draw comes from the same random stream.
                return (int) MasqTargetStrategy.this.random.getNextInt(Integer.MIN_VALUE, Integer.MAX_VALUE);
            }
        });
        // Draws below zero become 0, so a masked value is never negative.
        factor = Math.max(0.0, estDist.nextDouble());
     }
    /**
     * {@inheritDoc }
     */
    @Override
    public void init(ActorAccessor actor, ModelAccessor model, Strategy strategy)
    {
        super.init(actor, model, strategy);
        // inherit factor from parent
        MasqTargetStrategy parentStrategy = (MasqTargetStrategy) strategy;
        // The parent must be a MasqTargetStrategy, or this cast throws ClassCastException.
        factor = parentStrategy.factor;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void decide()
    {
       // find the poorest neighbor, according to his strategy
		double minSoFar = Double.MAX_VALUE;
		// Ranks neighbors by their factor times their resources, not by resources alone. With no
		// neighbors, no target is chosen.
		for (ActorAccessor neighbor : actor.getNeighbors())
			if (neighbor.getStrategyValue("factor")*neighbor.resources() < minSoFar) 
				minSoFar = neighbor.getStrategyValue("factor")*neighbor.resources();
		
		// add all those with the minimum resources, according to their strategy, to list of possible targets
		MutableOrderedSet<ActorAccessor> possibleTargets = new SimpleOrderedSet<ActorAccessor>();
		for (ActorAccessor neighbor : actor.getNeighbors())
			if (minSoFar == neighbor.getStrategyValue("factor")*neighbor.resources()) {
				possibleTargets.add(neighbor);
			}
		// decide randomly one of the targets
		if (! possibleTargets.isEmpty()) {
			// abs of the remainder keeps the index in 0..size-1.
			int randIndex = Math.abs(random.nextInteger() % possibleTargets.size());
			ActorAccessor target = possibleTargets.get(randIndex);
			// Its own side uses actual resources and the opponent's side uses masked resources.
			// For example, own 10 against target 20 with factor 0.4 compares 10 with 8.
			if  (model.winProb(actor.resources(),target.getStrategyValue("factor")*target.resources()) > 0.5)		
				actor.getRelationWith(target).setAction(Relation.Action.DEFECT);
		}
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public double getValue(String name)
    {
        if (name.equals("factor"))
            return factor;
        return super.getValue(name);
    }
 
	/**
	 * {@inheritDoc }
	 */
	@Override
	public String getName()
	{
		return "MasqTargetStrategy";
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
        // calculate color depending on values from 0 to 2
        if (factor > 1.0) {
            double f = Math.min(factor, 2.0); // maximum of 2
            f -= 1.0;			// subtract 1 to get a value between 0 and 1
            return new Color(1.0f,(float)f, (float)f); // different shades of red
        } else {
            return new Color((float)(1-factor),1.0f,(float)(1-factor)); // different shades of white to green
        }
	}
    
	@Override
    public String toString()
    {
        return getName();
    }
}
