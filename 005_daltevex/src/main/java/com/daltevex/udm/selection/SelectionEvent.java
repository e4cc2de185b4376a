package com.daltevex.udm.selection;

import java.util.EventObject;

/**
 * Tells that a selection changed; the selection is the source.
 */
public class SelectionEvent<E> extends EventObject {

    public SelectionEvent(Selection<E> selection) {
        super(selection);
    }
}
