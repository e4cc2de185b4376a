/*
 * Stores each recorded step as a row of variable values and exposes the rows through Swing's table
 * model, one column per variable in constructor order. Each record appends a row and fires a
 * row-inserted event so attached tables update.
 */
package ch.ethz.icr.growlab.collector;

import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.variable.Variable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The TableModelCollector is a {@link javax.swing.table.TableModel} that collects data from the simulation.
 *
 * @param <M> model type
 */
public class TableModelCollector<M> extends AbstractTableModel implements Collector<M> {

    private final List<Variable> variables;

    private final List<List<Object>> values;

    public TableModelCollector(Variable... variables) {
        this.variables = Arrays.asList(variables);
        values = new ArrayList<List<Object>>();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // The column class comes from the variable's declared type, which the table uses to choose
        // a renderer.
        return variables.get(column).getType();
    }

    @Override
    public int getColumnCount() {
        return variables.size();
    }

    @Override
    public String getColumnName(int column) {
        return variables.get(column).getName();
    }

    @Override
    public Object getValueAt(int row, int column) {
        return values.get(row).get(column);
    }

    @Override
    public int getRowCount() {
        return values.size();
    }

    @Override
    public void record(M model, Simulator simulator) {
        List<Object> v = new ArrayList<Object>();
        for (Variable variable : variables) {
            v.add(variable.getValue(model));
        }
        values.add(v);
        // The appended row's index is getRowCount() - 1, so the third record fires an insertion of
        // rows 2 to 2.
        fireTableRowsInserted(getRowCount() - 1, getRowCount() - 1); // TODO sort?
    }
}
