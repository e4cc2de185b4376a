/*
 * Holds one value per model for a named parameter, with a shared default that getValue returns
 * when a model has no entry or holds null. The map is shared by all models, and each model's value
 * is read, written and removed by the model as key. setValue and reset fire a change notification
 * only when they actually alter that model's entry.
 */
package ch.ethz.icr.growlab.parameter;

import ch.ethz.icr.growlab.model.Model;
import ch.ethz.icr.growlab.variable.AbstractVariable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public abstract class AbstractParameter<T> extends AbstractVariable<T, Model> implements Parameter<T> {

	private T defaultValue;

	// The models of a parallel batch set their values from several threads at once.
	private Map<Model, T> value = Collections.synchronizedMap(new HashMap<Model, T>());

	AbstractParameter(Class<T> type, String name, T value) {
		super(type, name);
		defaultValue = value;
	}
	
	AbstractParameter(Class<T> type, String name, String description, T value) {
		super(type, name, description);
		defaultValue = value;
	}
	
	public T getValue(Model model) {
		T v = value.get(model);
		if (v != null) {
			return v;
		}
		else {
			return defaultValue;
		}
	}
	
	/**
	 * Stores and notifies if the model had no entry, even when the value equals the default; a
	 * second identical call then does nothing.
	 */
	public void setValue(Model model, T value) {
		if (!this.value.containsKey(model) || !Objects.equals(getValue(model), value)) {
			this.value.put(model, value);
			notifyVariableChanged();
		}
	}
	
	public void setDefaultValue(T value) {
		defaultValue = value;
	}
	
	public T getDefaultValue() {
		return defaultValue;
	}
	
	/**
	 * Removing the entry makes getValue fall back to the default; a model without an entry is left
	 * alone and no notification fires.
	 */
	public void reset(Model model) {
		if (value.containsKey(model)) {
			value.remove(model);
			notifyVariableChanged();
		}
	}

}
