/*
 * Reports polarity as the number of actors in the model's layer, which falls when an atomic actor
 * is conquered and rises when provinces break away.
 */
package ch.ethz.icr.growlab.model.overconfidence;

import ch.ethz.icr.growlab.variable.AbstractVariable;

/**
 * A variable: extracts information from the model.
 */
public final class PolarityVariable extends AbstractVariable<Integer, OverconfidenceModel> {
    public PolarityVariable() {
        super(Integer.class, "Polarity", "Number of states in the system");
    }

    @Override
    public Integer getValue(OverconfidenceModel model) {
        return model.actors.getNumElements();
    }
}
