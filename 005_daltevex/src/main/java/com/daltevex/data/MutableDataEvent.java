package com.daltevex.data;

import java.util.EventObject;

/**
 * Tells that the cells of a model changed. A row or column of -1 stands for all of them.
 */
public class MutableDataEvent extends EventObject {

    private final int row;
    private final int column;

    public MutableDataEvent(Object source, DataModel model, int row, int column) {
        super(source);
        this.row = row;
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }
}
