/*
 * Callback that receives the change events of a mutable data model.
 */
package com.daltevex.data;

import java.util.EventListener;

public interface MutableDataListener extends EventListener {

    void mutableDataChanged(MutableDataEvent event);
}
