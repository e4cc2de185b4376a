/*
 * Collects row views from other models and serves them as one table. Names, classes and the column
 * count all come from the model behind the first row, so every later row is read with those column
 * indices.
 */
package com.daltevex.data;

import com.daltevex.data.row.RowModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A data model made of rows taken from other models. The first row names and types the columns.
 */
public class RowMajorDataModel extends AbstractDataModel {

    private final List<RowModel> rows = new ArrayList<RowModel>();

    public void addRowModel(RowModel rowModel) {
        rows.add(rowModel);
    }

    public void addRowModel(int index, RowModel rowModel) {
        rows.add(index, rowModel);
    }

    /**
     * With no rows this throws IndexOutOfBoundsException, while getColumnCount returns 0.
     */
    public Class getClass(int column) {
        return rows.get(0).getDataModel().getClass(column);
    }

    public int getColumnCount() {
        return rows.isEmpty() ? 0 : rows.get(0).getDataModel().getColumnCount();
    }

    public Object getColumnName(int column) {
        return rows.get(0).getDataModel().getColumnName(column);
    }

    public Object getObject(int row, int column) {
        return rows.get(row).getObject(column);
    }

    public int getRowCount() {
        return rows.size();
    }

    /**
     * A cell is missing only when its value is null; the source model's isAvailable is never
     * asked.
     */
    public boolean isAvailable(int row, int column) {
        return getObject(row, column) != null;
    }
}
