/*
 * Collects parameter-value bindings and applies them to a model in insertion order, or resets
 * every bound parameter for that model.
 */
package ch.ethz.icr.growlab.parameter;

import ch.ethz.icr.growlab.model.Model;
import ch.ethz.icr.growlab.variable.ParametersSetters;

import java.util.ArrayList;
import java.util.List;

public class SimpleParametersSetters implements ParametersSetters {

	/**
	 * Duplicates are kept: if one parameter is bound twice, setValues applies both bindings and
	 * the later value wins.
	 */
	private final List<ParameterSetter> setters = new ArrayList<>();

	public SimpleParametersSetters() {
	}

	public <T> SimpleParametersSetters(Parameter<T> variable, T value) {
		this();
		addParameter(variable, value);
	}
	
	private void addParameter(ParameterSetter setter) {
		setters.add(setter);
	}
	
	public <T> void addParameter(Parameter<T> variable, T value) {
		addParameter(new ParameterSetter<T>(variable, value));
	}

	/**
	 * Adds all parameters of the given object to the current one. Old bindings
	 * are preserved.
	 */
	public void addVariables(SimpleParametersSetters setters) {
		// Appends the other collection's setter objects after the existing ones; both collections
		// then share those objects.
		for (ParameterSetter setter : setters.setters) {
			this.setters.add(setter);
		}
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setValues(Model model) {
		for (ParameterSetter setter : setters) {
			setter.setValue(model);
		}
	}

	public void resetValues(Model model) {
		for (ParameterSetter setter : setters) {
			setter.resetValue(model);
		}
	}

}
