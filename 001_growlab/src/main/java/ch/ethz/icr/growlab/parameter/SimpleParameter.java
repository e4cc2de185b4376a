/*
 * Per-model parameter of any type with no text form; setting it from a string always throws
 * UnsupportedOperationException.
 */
package ch.ethz.icr.growlab.parameter;

import ch.ethz.icr.growlab.model.Model;

public class SimpleParameter<V> extends AbstractParameter<V> {

	public SimpleParameter(Class<V> type, String name, V value) {
		super(type, name, value);
	}

	@Override
	public void setValueAsString(Model model, String value) {
		throw new UnsupportedOperationException();
	}

}
