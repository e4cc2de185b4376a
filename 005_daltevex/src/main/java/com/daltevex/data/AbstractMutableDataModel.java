/*
 * Keeps change listeners and hands each change event to every one, in the order they were added.
 */
package com.daltevex.data;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A data model that tells its listeners when it changes.
 */
public abstract class AbstractMutableDataModel extends AbstractDataModel {

    /**
     * Copy-on-write, so a listener added during a notification is not called for that event.
     */
    private final List<MutableDataListener> listeners = new CopyOnWriteArrayList<MutableDataListener>();

    public void addMutableDataListener(MutableDataListener listener) {
        listeners.add(listener);
    }

    protected void notifyMutableDataChanged(MutableDataEvent event) {
        for (MutableDataListener listener : listeners) {
            listener.mutableDataChanged(event);
        }
    }
}
