/*
 * Keeps one selected element and tells listeners after it changes. The other mutators all go
 * through setSelected(E), which holds the change check.
 */
package com.daltevex.udm.selection.implementation;

import com.daltevex.udm.selection.MutableSingleSelection;
import com.daltevex.udm.selection.SelectionEvent;
import com.daltevex.udm.selection.SelectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds at most one selected element. Selecting an element replaces the previous one; selecting
 * null clears the selection.
 */
public class SimpleSingleSelection<E> implements MutableSingleSelection<E> {

    private final List<SelectionListener<E>> listeners = new CopyOnWriteArrayList<SelectionListener<E>>();

    private E selected;

    public E getSelected() {
        return selected;
    }

    public boolean isSelected(E element) {
        // Uses equals, so an equal but distinct object counts as selected; null is never selected.
        return selected != null && selected.equals(element);
    }

    public void setSelected(E element) {
        // Fires only on a real change, so selecting the current element again, or null when
        // nothing is selected, sends no event.
        if (element == null ? selected != null : !element.equals(selected)) {
            selected = element;
            SelectionEvent<E> event = new SelectionEvent<E>(this);
            for (SelectionListener<E> listener : listeners) {
                listener.selectionChanged(event);
            }
        }
    }

    public void setSelected(E element, boolean selected) {
        if (selected) {
            setSelected(element);
        } else if (isSelected(element)) {
            setSelected(null);
        }
    }

    public void clearSelection() {
        setSelected(null);
    }

    public void addSelectionListener(SelectionListener<E> listener) {
        listeners.add(listener);
    }
}
