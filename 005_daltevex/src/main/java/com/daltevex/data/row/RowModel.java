package com.daltevex.data.row;

import com.daltevex.data.DataModel;

/**
 * One row of a data model.
 */
public interface RowModel {

    Object getObject(int column);

    /**
     * The model that names and types the columns of this row.
     */
    DataModel getDataModel();
}
