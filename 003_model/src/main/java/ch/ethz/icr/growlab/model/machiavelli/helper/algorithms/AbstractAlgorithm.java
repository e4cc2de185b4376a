/*
 * Base for the model's pluggable algorithms. It holds the model they read from and an ordered
 * parameter set that subclasses fill in their constructors and that getParameters returns; init
 * does nothing by default.
 */
package ch.ethz.icr.growlab.model.machiavelli.helper.algorithms;

import ch.ethz.icr.growlab.model.machiavelli.MachiavelliModel;
import ch.ethz.icr.growlab.parameter.Parameter;
import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;

import java.util.Collection;

public abstract class AbstractAlgorithm implements Algorithm {

	protected MachiavelliModel model;

	protected MutableOrderedSet<Parameter> parameterSet = new SimpleOrderedSet<>();

	public AbstractAlgorithm(MachiavelliModel model) {
		this.model = model;
	}

	@Override
	public void init() { }
	
	@Override
	public Collection<Parameter> getParameters() {
		return parameterSet;
	}
}
