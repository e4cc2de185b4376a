/*
 * Per-model int parameter; Integer.parseInt throws NumberFormatException on text such as "2.5" or
 * "abc".
 */
package ch.ethz.icr.growlab.parameter;

import ch.ethz.icr.growlab.model.Model;

public class IntegerParameter extends AbstractParameter<Integer> implements NumericalParameter<Integer> {

	public IntegerParameter(String name, Integer value) {
		super(Integer.class, name, value);
	}
	
	public IntegerParameter(String name, String description, Integer value) {
		super(Integer.class, name, description, value);
	}

	@Override
	public void setValueAsString(Model model, String value) {
		setValue(model, Integer.parseInt(value));
	}

	/**
	 * Steps from the effective value, falling back to the default; Integer.MAX_VALUE plus one
	 * wraps to Integer.MIN_VALUE.
	 */
	public void increment(Model model) {
		setValue(model, getValue(model) + 1);
	}

	public void decrement(Model model) {
		setValue(model, getValue(model) - 1);
	}

}
