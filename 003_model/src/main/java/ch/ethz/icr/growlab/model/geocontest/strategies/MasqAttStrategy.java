/*
 * Attacks its weakest neighbor when it judges itself strong enough, seeing its own resources
 * through a personal scaling factor. factor is drawn once at first init and copied unchanged to
 * offspring. getColor shows it: green at 1.0, fading to white as factor falls to 0, and red just
 * above 1.0, fading to white as it rises to 2.
 */
package ch.ethz.icr.growlab.model.geocontest.strategies;

import cern.jet.random.Normal;
import cern.jet.random.engine.RandomEngine;

import ch.ethz.icr.growlab.model.geocontest.AbstractStrategy;
import ch.ethz.icr.growlab.model.geocontest.ActorAccessor;
import ch.ethz.icr.growlab.model.geocontest.ModelAccessor;
import ch.ethz.icr.growlab.model.geocontest.Relation.Action;
import ch.ethz.icr.growlab.model.geocontest.Strategy;
import ch.ethz.icr.growlab.random.UniformDistribution;
import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;

import java.awt.Color;

public class MasqAttStrategy extends AbstractStrategy {

	public double factor;
	
	@Override
	public void init(ActorAccessor actor, ModelAccessor model, int type,
			UniformDistribution random) {
		super.init(actor, model, type, random);
		// The normal distribution has mean 1.0 and deviation 0.3. The strategy's own random source
		// feeds it through a RandomEngine adapter over the full int range, and negative draws are
		// clamped to 0.
		Normal estDist = new Normal(1.0, 0.3, new RandomEngine() {
			@Override
			public int nextInt() {
				return MasqAttStrategy.this.random.getNextInt(Integer.MIN_VALUE, Integer.MAX_VALUE);
			}
		});
		factor = Math.max(0, estDist.nextDouble());
	}
	
	@Override
	public void init(ActorAccessor actor, ModelAccessor model,
			Strategy parent) {
		super.init(actor, model, parent);
		// The parent must be a MasqAttStrategy, otherwise the cast throws ClassCastException.
		MasqAttStrategy parentStrategy = (MasqAttStrategy) parent;
		factor = parentStrategy.factor;
	}
		
	@Override
	public void decide() {
		double minSoFar = Double.MAX_VALUE;
		for (ActorAccessor neighbor : actor.getNeighbors()) {
			if (neighbor.resources() < minSoFar) {
				minSoFar = neighbor.resources();
			}
		}
		MutableOrderedSet<ActorAccessor> possibleTargets = new SimpleOrderedSet<ActorAccessor>();
		for (ActorAccessor neighbor : actor.getNeighbors()) {
			if (minSoFar == neighbor.resources()) {
				possibleTargets.add(neighbor);
			}
		}
		if (!possibleTargets.isEmpty()) {
			int randIndex = Math.abs(random.nextInteger() % possibleTargets.size());
			ActorAccessor target = possibleTargets.get(randIndex);
			// Own resources are scaled by factor before the comparison: with factor 1.3 and 10
			// resources, the model sees 13 against the target's actual resources.
			if (model.winProb(factor * actor.resources(), target.resources()) > 0.5) {
				actor.getRelationWith(target).setAction(Action.DEFECT);
			}
		}
	}
	
	@Override
	public double getValue(String name) {
		if (name.equals("factor")) {
			return factor;
		} 
		return super.getValue(name);
	}
	
	@Override
	public String getName() {
		return "MasqAttStrategy";
	}

	@Override
	public String getAuthor() {
		return "Jordan Smith";
	}
	
	@Override
	public Color getColor() {
		if (factor > 1.0) {
			double f = Math.min(factor, 2.0);
			f -= 1.0;
			return new Color(1.0f, (float) f, (float) f);
		} else {
			return new Color((float) (1.0 - factor), 1.0f, (float) (1.0 - factor));
		}
	}
	
	@Override
	public String toString() {
		return getName();
	}

}
