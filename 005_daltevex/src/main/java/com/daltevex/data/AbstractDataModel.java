/*
 * Gives every subclass a name lookup and row views built only from the abstract name and cell
 * accessors, so a subclass need implement nothing more.
 */
package com.daltevex.data;

import com.daltevex.data.row.RowModel;

/**
 * Implements the column lookup and the row views on top of the cell accessors.
 */
public abstract class AbstractDataModel implements DataModel {

    /**
     * This is a linear scan, so with duplicate names the first column wins, and a null name throws
     * NullPointerException.
     */
    public int getColumnIndex(String name) {
        for (int column = 0; column < getColumnCount(); column++) {
            if (name.equals(getColumnName(column))) {
                return column;
            }
        }
        return -1;
    }

    /**
     * The view copies nothing; each read goes back to this model.
     */
    public RowModel getRowModel(final int row) {
        return new RowModel() {
            public Object getObject(int column) {
                return AbstractDataModel.this.getObject(row, column);
            }

            public DataModel getDataModel() {
                return AbstractDataModel.this;
            }
        };
    }
}
