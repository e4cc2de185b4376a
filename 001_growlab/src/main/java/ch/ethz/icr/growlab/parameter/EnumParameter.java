/*
 * Per-model parameter over an enum type that keeps the full set of its constants, for offering
 * choices and for matching text.
 */
package ch.ethz.icr.growlab.parameter;

import ch.ethz.icr.growlab.model.Model;

import java.util.EnumSet;

public class EnumParameter<E extends Enum<E>> extends AbstractParameter<E> {

	private final EnumSet<E> values;

	public EnumParameter(Class<E> type, String name, E value) {
		super(type, name, value);
		values = EnumSet.allOf(type);
	}
	
	public EnumParameter(Class<E> type, String name, String description, E value) {
		super(type, name, description, value);
		values = EnumSet.allOf(type);
	}

	public EnumSet<E> getValues() {
		return values;
	}

	@Override
	public void setValueAsString(Model model, String value) {
		// Matching is by exact, case-sensitive constant name; text that names no constant leaves
		// the value unchanged and fires nothing.
		for (E e : values) {
			if (e.name().equals(value)) {
				setValue(model, e);
			}
		}
	}

}
