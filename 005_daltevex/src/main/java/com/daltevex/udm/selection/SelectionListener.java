/*
 * Callback told when a selection changes, with the selection as source.
 */
package com.daltevex.udm.selection;

import java.util.EventListener;

public interface SelectionListener<E> extends EventListener {

    void selectionChanged(SelectionEvent<E> event);
}
