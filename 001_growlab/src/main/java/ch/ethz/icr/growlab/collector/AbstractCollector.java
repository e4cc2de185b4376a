/*
 * Base for collectors whose output columns are described by a list of Variables: column c takes
 * its name and type from the c-th variable, and subclasses read the shared values list when
 * recording.
 */
package ch.ethz.icr.growlab.collector;

import ch.ethz.icr.growlab.variable.Variable;

import java.util.Arrays;
import java.util.List;

/**
 * @param <M> the model type
 */
public abstract class AbstractCollector<M> implements Collector<M> {

    final List<Variable> values;

    AbstractCollector(List<Variable> values) {
        this.values = values;
    }

    AbstractCollector(Variable... values) {
        // Arrays.asList gives a fixed-size list backed by the argument array, so the set of
        // columns is fixed at construction.
        this.values = Arrays.asList(values);
    }

    public String getColumnName(int c) {
        return values.get(c).getName();
    }

    public Class getColumnType(int c) {
        return values.get(c).getType();
    }

}
