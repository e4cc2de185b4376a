/*
 * Parameter whose per-model value can be stepped up or down.
 */
package ch.ethz.icr.growlab.parameter;

import ch.ethz.icr.growlab.model.Model;

public interface NumericalParameter<T> extends Parameter<T> {

	public void increment(Model model);

	public void decrement(Model model);

}
