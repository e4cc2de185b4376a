package com.daltevex.udm.selection;

/**
 * Elements that are selected.
 */
public interface Selection<E> {

    boolean isSelected(E element);

    /**
     * The listener is told after each change of the selection.
     */
    void addSelectionListener(SelectionListener<E> listener);
}
