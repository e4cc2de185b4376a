/*
 * Joins the single-selection and mutable-selection contracts and adds a setter for the selected
 * element.
 */
package com.daltevex.udm.selection;

public interface MutableSingleSelection<E> extends SingleSelection<E>, MutableSelection<E> {

    void setSelected(E element);

}
