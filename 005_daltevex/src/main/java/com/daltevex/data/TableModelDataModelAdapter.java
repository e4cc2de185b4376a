/*
 * Presents a DataModel to Swing tables by forwarding size, names, classes and cell reads, and
 * turns change events from a mutable model into table events.
 */
package com.daltevex.data;

import javax.swing.table.AbstractTableModel;

/**
 * Shows a data model as a Swing table model. Changes of a mutable model are passed on as table
 * events.
 */
public class TableModelDataModelAdapter extends AbstractTableModel implements MutableDataListener {

    private final DataModel model;

    public TableModelDataModelAdapter(DataModel model) {
        this.model = model;
        // Only AbstractMutableDataModel subclasses announce changes, so a change in any other
        // model fires no table event.
        if (model instanceof AbstractMutableDataModel) {
            ((AbstractMutableDataModel) model).addMutableDataListener(this);
        }
    }

    public int getRowCount() {
        return model.getRowCount();
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        // String.valueOf turns a null name into the text "null".
        return String.valueOf(model.getColumnName(column));
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return model.getClass(column);
    }

    public Object getValueAt(int row, int column) {
        return model.getObject(row, column);
    }

    /**
     * A row of -1 refreshes the whole table, a column of -1 with a real row refreshes that row,
     * and anything else refreshes one cell.
     */
    public void mutableDataChanged(MutableDataEvent event) {
        if (event.getRow() < 0) {
            fireTableDataChanged();
        } else if (event.getColumn() < 0) {
            fireTableRowsUpdated(event.getRow(), event.getRow());
        } else {
            fireTableCellUpdated(event.getRow(), event.getColumn());
        }
    }
}
