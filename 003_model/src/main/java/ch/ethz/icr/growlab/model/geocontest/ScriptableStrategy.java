/*
 * Contract a script must fulfil; ScriptStrategyFactory binds the script's functions to it through
 * Invocable.getInterface and wraps the result in a Strategy.
 */
package ch.ethz.icr.growlab.model.geocontest;

import ch.ethz.icr.growlab.random.UniformDistribution;

import java.awt.Color;

public interface ScriptableStrategy {

	public String getName();
	
	public String getAuthor();
	
	public Color getColor();
	
	public void decide(ActorAccessor actor, ModelAccessor model, UniformDistribution random);
	
	public void init(ActorAccessor actor, ModelAccessor model,
			UniformDistribution random);
	
}
