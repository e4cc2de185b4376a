/*
 * A selection that can also be changed element by element or cleared.
 */
package com.daltevex.udm.selection;

public interface MutableSelection<E> extends Selection<E> {

    void setSelected(E element, boolean selected);

    void clearSelection();
}
