package ch.ethz.icr.growlab.variable;

import ch.ethz.icr.growlab.model.Model;

/**
 * The parameter values of one run of a batch.
 */
public interface ParametersSetters {

    /**
     * Gives the model this run's parameter values.
     */
    void setValues(Model model);

    /**
     * Undoes setValues, so the model reads the defaults again.
     */
    void resetValues(Model model);
}
