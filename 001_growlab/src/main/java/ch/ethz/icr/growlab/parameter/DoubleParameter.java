/*
 * Per-model double parameter that parses text with Double.parseDouble, which throws
 * NumberFormatException on unparsable text, and steps its value by exactly 1.0.
 */
package ch.ethz.icr.growlab.parameter;

import ch.ethz.icr.growlab.model.Model;

public class DoubleParameter extends AbstractParameter<Double> implements NumericalParameter<Double> {

	public DoubleParameter(String name, Double value) {
		super(Double.class, name, value);
	}
	
	public DoubleParameter(String name, String description, Double value) {
		super(Double.class, name, description, value);
	}

	/**
	 * Lets an int literal stand for the default value, e.g. 5 for 5.0.
	 */
	public DoubleParameter(String name, double value) {
		// The explicit boxing makes the call resolve to the Double constructor; a bare double
		// argument would match this constructor itself.
		this(name, Double.valueOf(value));
	}

	public DoubleParameter(String name, String description, double value) {
		this(name, description, Double.valueOf(value));
	}

	@Override
	public void setValueAsString(Model model, String value) {
		setValue(model, Double.parseDouble(value));
	}

	/**
	 * Works on the effective value, so a model without an entry starts from the default; a null
	 * default makes the unboxing throw NullPointerException.
	 */
	public void increment(Model model) {
		setValue(model, getValue(model) + 1.0);
	}

	public void decrement(Model model) {
		setValue(model, getValue(model) - 1.0);
	}

}
