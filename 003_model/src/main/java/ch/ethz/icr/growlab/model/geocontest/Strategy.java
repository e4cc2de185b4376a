/*
 * Behavior of one actor: set up by either init, fresh with a type and random source or from a
 * parent, then asked to decide. getValue exposes named numbers such as factor, and newInstance
 * makes another strategy of the same kind.
 */
package ch.ethz.icr.growlab.model.geocontest;

import ch.ethz.icr.growlab.random.UniformDistribution;

import java.awt.Color;

public interface Strategy {

	public void init(ActorAccessor actor, ModelAccessor model,
			int type, UniformDistribution random);
	
	public void init(ActorAccessor actor, ModelAccessor model,
			Strategy parent);
	
	public int getType();
	
	public String getName();
	
	public String getAuthor();
	
	public void decide();
	
	public double getValue(String name);
	
	public Color getColor();
	
	public UniformDistribution getRandom();
	
	public Strategy newInstance();
	
}
