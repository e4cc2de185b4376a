/*
 * Binds one parameter to a fixed value, so the value can later be applied to, or cleared from, any
 * model.
 */
package ch.ethz.icr.growlab.parameter;

import ch.ethz.icr.growlab.model.Model;

class ParameterSetter<T> {

	private final Parameter<T> variable;

	private final  T value;

	public ParameterSetter(Parameter<T> variable, T value) {
		this.variable = variable;
		this.value = value;
	}

	public void setValue(Model model) {
		variable.setValue(model, value);
	}

	public void resetValue(Model model) {
		variable.reset(model);
	}

}
