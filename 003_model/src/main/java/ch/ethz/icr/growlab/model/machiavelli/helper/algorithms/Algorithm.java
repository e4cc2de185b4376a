/*
 * Common contract: an init hook and the parameters an algorithm exposes.
 */
package ch.ethz.icr.growlab.model.machiavelli.helper.algorithms;

import ch.ethz.icr.growlab.parameter.Parameter;

import java.util.Collection;

public interface Algorithm {
	
	void init();
	Collection<Parameter> getParameters();
}
