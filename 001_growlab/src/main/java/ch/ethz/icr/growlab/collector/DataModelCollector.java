/*
 * Keeps every recorded step as a row in a mutable data model, with one column per variable in
 * constructor order. Each record call reads all variables into a new row, appends it and notifies
 * listeners. The accessor methods then serve column types and names from the variables and cells
 * from the stored rows.
 */
package ch.ethz.icr.growlab.collector;

import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.variable.Variable;

import com.daltevex.data.AbstractMutableDataModel;
import com.daltevex.data.MutableDataEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The DataModelCollector is a {@link AbstractMutableDataModel} that collects
 * data from the simulation.
 *
 * @param <M> model type
 */
public class DataModelCollector<M> extends AbstractMutableDataModel implements Collector<M> {

    private final List<Variable> variables;

    private final List<List<Object>> values;

    public DataModelCollector(Variable... variables) {
        // Fixed-size view of the constructor arguments, so the column count cannot change after
        // construction.
        this.variables = Arrays.asList(variables);
        values = new ArrayList<List<Object>>();
    }

    @Override
    public Class getClass(int column) {
        return variables.get(column).getType();
    }

    @Override
    public int getColumnCount() {
        return variables.size();
    }

    @Override
    public Object getColumnName(int column) {
        return variables.get(column).getName();
    }

    @Override
    public Object getObject(int row, int column) {
        return values.get(row).get(column);
    }

    @Override
    public int getRowCount() {
        return values.size();
    }

    @Override
    public boolean isAvailable(int row, int column) {
        // A cell counts as available only when the variable returned a non-null value at that
        // step.
        return values.get(row).get(column) != null;
    }

    @Override
    public void record(M model, Simulator simulator) {
        List<Object> v = new ArrayList<Object>();
        for (Variable variable : variables) {
            v.add(variable.getValue(model));
        }
        values.add(v);
        // Listeners are notified on every record, with -1 passed for both index arguments rather
        // than the position of the appended row.
        notifyMutableDataChanged(new MutableDataEvent(this, this, -1, -1));
    }
}
