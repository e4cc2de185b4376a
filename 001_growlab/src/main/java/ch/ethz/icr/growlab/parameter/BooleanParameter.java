/*
 * Per-model true/false parameter; setValueAsString uses Boolean.parseBoolean, so any text except a
 * case-insensitive "true", null included, sets false.
 */
package ch.ethz.icr.growlab.parameter;

import ch.ethz.icr.growlab.model.Model;

public class BooleanParameter extends AbstractParameter<Boolean> {

	public BooleanParameter(String name, Boolean value) {
		super(Boolean.class, name, value);
	}
	
	public BooleanParameter(String name, String description, Boolean value) {
		super(Boolean.class, name, description, value);
	}

	@Override
	public void setValueAsString(Model model, String value) {
		setValue(model, Boolean.parseBoolean(value));
	}

}
