package com.daltevex.data.row;

/**
 * Makes rows out of elements, with the columns it describes.
 *
 * @param <E> element type
 */
public interface RowFactory<E> {

    int getColumnCount();

    Object getName(int column);

    Class getClass(int column);

    /**
     * Returns the row of an element, or null when the element has none.
     */
    RowModel createRowModel(E element);
}
