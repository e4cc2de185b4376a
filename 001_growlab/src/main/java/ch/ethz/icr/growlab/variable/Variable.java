package ch.ethz.icr.growlab.variable;

import java.awt.Color;

/**
 * A named value that can be read from a model, e.g. by collectors and charts.
 *
 * @param <T> the type of the value
 * @param <M> the type of the model the value is read from
 */
public interface Variable<T, M> {

    String getName();

    String getDescription();

    Class<T> getType();

    T getValue(M model);

    /**
     * The colour charts use for this variable, or null for their default.
     */
    Color getColor();

    void addVariableListener(VariableListener listener);

    void removeVariableListener(VariableListener listener);
}
