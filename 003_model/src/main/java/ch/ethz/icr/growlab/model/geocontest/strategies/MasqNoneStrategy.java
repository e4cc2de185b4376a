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
 * Strategy Masq-none. This strategy carries a factor which determines how masquerading is done: 
 * other strategies may multiply the actual resources of this actor by this factor. If factor is less than 1, 
 * then this strategy masquerades as poorer, if factor is larger than 1 it masquerades as richer.
 * It attacks a randomly chosen neighbor among those with the lowest actual resources, if the chance of winning exceeds 0.5.
 */
public class MasqNoneStrategy extends AbstractStrategy
{ 
	/**
	 * Never negative after the random init and passed unchanged to offspring. This class's
	 * decide() ignores it; other strategies read it through getValue("factor").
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
                // draw comes from the same random stream as the rest of the strategy.
                return (int) MasqNoneStrategy.this.random.getNextInt(Integer.MIN_VALUE, Integer.MAX_VALUE);
            }
        });
        // Draws below zero become 0, so masked resources can be 0 but never negative. For example,
        // a draw of -0.2 gives a factor of 0.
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
        MasqNoneStrategy parentStrategy = (MasqNoneStrategy) strategy;
        // The parent must be a MasqNoneStrategy, or this cast throws ClassCastException.
        factor = parentStrategy.factor;
    }
 
    /**
     * {@inheritDoc }
     */
    @Override
    public void decide()
    {
		// find the poorest neighbor
		double minSoFar = Double.MAX_VALUE;
		// With no neighbors, minSoFar stays at Double.MAX_VALUE and no target is chosen.
		for (ActorAccessor neighbor : actor.getNeighbors())
			if (neighbor.resources() < minSoFar) 
				minSoFar = neighbor.resources();
		
		// add all those with the minimum resources to list of possible targets
		MutableOrderedSet<ActorAccessor> possibleTargets = new SimpleOrderedSet<ActorAccessor>();
		for (ActorAccessor neighbor : actor.getNeighbors())
			if (minSoFar == neighbor.resources()) {
				possibleTargets.add(neighbor);
			}
		// decide randomly one of the targets
		if (! possibleTargets.isEmpty()) {
			// The remainder can be negative but its magnitude is below size, so abs gives an index
			// in 0..size-1. For example, -7 % 3 = -1, giving index 1.
			int randIndex = Math.abs(random.nextInteger() % possibleTargets.size());
			ActorAccessor target = possibleTargets.get(randIndex);
			// Both sides use actual resources, and the threshold is strictly above 0.5. Only the
			// chosen target's relation is changed.
			if  (model.winProb(actor.resources(),target.resources()) > 0.5)		
				actor.getRelationWith(target).setAction(Relation.Action.DEFECT);
		}
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public double getValue(String name)
    {
        // name must not be null. Any other name is handled by the superclass.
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
		return "MasqNoneStrategy";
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
            // For example, factor 1.5 gives f 0.5 and the color (1, 0.5, 0.5). Every factor of 2
            // or more gives pure red.
            double f = Math.min(factor, 2.0); // maximum of 2
            f -= 1.0;			// subtract 1 to get a value between 0 and 1
            return new Color(1.0f,(float)f, (float)f); // different shades of red
        } else {
            // For example, factor 1 gives white, 0.4 gives (0.6, 1, 0.6) and 0 gives pure green.
            return new Color((float)(1-factor),1.0f,(float)(1-factor)); // different shades of white to green
        }
	}

	@Override
    public String toString()
    {
        return getName();
    }
}
