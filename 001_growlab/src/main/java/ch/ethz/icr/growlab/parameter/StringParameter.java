/*
 * Per-model text parameter; setValueAsString stores the given string unchanged, null included.
 */
package ch.ethz.icr.growlab.parameter;

import ch.ethz.icr.growlab.model.Model;

public class StringParameter extends AbstractParameter<String> {

	public StringParameter(String name, String value) {
		super(String.class, name, value);
	}

	@Override
	public void setValueAsString(Model model, String value) {
		setValue(model, value);
	}

}
