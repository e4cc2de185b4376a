/*
 * Variable keyed by model that can be written per model, set from text, or cleared for a model.
 */
package ch.ethz.icr.growlab.parameter;

import ch.ethz.icr.growlab.model.Model;
import ch.ethz.icr.growlab.variable.Variable;

public interface Parameter<T> extends Variable<T, Model> {

	public void setValue(Model model, T value);

	public void setValueAsString(Model model, String value);

	public void reset(Model model);

}
