/*
 * Holds column names, classes and a row-by-column cell array in memory and answers every DataModel
 * accessor directly from those arrays.
 */
package com.daltevex.data;

/**
 * A data model held in memory. A null cell is missing.
 */
public class SimpleDataModel extends AbstractDataModel {

    private final Object[] names;
    private final Class[] classes;
    /** Indexed [row][column] */
    private final Object[][] values;

    /**
     * Keeps the given arrays without copying them; a row shorter than names.length throws when its
     * last columns are read.
     */
    SimpleDataModel(Object[] names, Class[] classes, Object[][] values) {
        this.names = names;
        this.classes = classes;
        this.values = values;
    }

    /**
     * Copies the names, classes and available cells of a model.
     */
    public SimpleDataModel(DataModel model) {
        // The new cell array starts all null, so a cell the source reports as unavailable stays
        // missing here.
        this(new Object[model.getColumnCount()], new Class[model.getColumnCount()],
                new Object[model.getRowCount()][model.getColumnCount()]);
        // Reads the source column by column and stores references to its cell values, not copies
        // of them.
        for (int column = 0; column < names.length; column++) {
            names[column] = model.getColumnName(column);
            classes[column] = model.getClass(column);
            for (int row = 0; row < values.length; row++) {
                if (model.isAvailable(row, column)) {
                    values[row][column] = model.getObject(row, column);
                }
            }
        }
    }

    public Class getClass(int column) {
        return classes[column];
    }

    public int getColumnCount() {
        return names.length;
    }

    public Object getColumnName(int column) {
        return names[column];
    }

    public Object getObject(int row, int column) {
        return values[row][column];
    }

    public int getRowCount() {
        return values.length;
    }

    /**
     * Because null is the only missing marker, a cell the source reports as available but whose
     * value is null also counts as missing here.
     */
    public boolean isAvailable(int row, int column) {
        return values[row][column] != null;
    }
}
