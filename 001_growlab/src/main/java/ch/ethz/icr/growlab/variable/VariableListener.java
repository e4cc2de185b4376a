package ch.ethz.icr.growlab.variable;

/**
 * Told when a variable's value has changed.
 */
public interface VariableListener {

    void variableChanged(Variable<?, ?> variable);
}
