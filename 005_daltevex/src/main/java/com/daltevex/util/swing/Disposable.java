package com.daltevex.util.swing;

/**
 * An object that holds resources (timers, listeners, components) it can release on demand.
 */
public interface Disposable {

    void dispose();
}
