package com.daltevex.docking;

/**
 * Where a dockable is shown: in its bar's container, in a frame of its own, or sliding.
 */
public enum DockingType {
    DOCKED, FLOATING, SLIDING
}
