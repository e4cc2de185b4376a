package com.daltevex.data;

import com.daltevex.data.row.RowModel;

/**
 * A table of rows and columns. Each column has a name and a class; a cell that is missing is not
 * available.
 */
public interface DataModel {

    Class getClass(int column);

    int getColumnCount();

    Object getColumnName(int column);

    Object getObject(int row, int column);

    int getRowCount();

    boolean isAvailable(int row, int column);

    /**
     * Returns the first column whose name equals name, or -1 when there is none.
     */
    int getColumnIndex(String name);

    /**
     * Returns a view of one row.
     */
    RowModel getRowModel(int row);
}
