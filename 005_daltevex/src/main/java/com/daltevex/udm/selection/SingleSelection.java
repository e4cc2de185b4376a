package com.daltevex.udm.selection;

/**
 * A selection of at most one element.
 */
public interface SingleSelection<E> extends Selection<E> {

    /**
     * Returns the selected element, or null when nothing is selected.
     */
    E getSelected();
}
