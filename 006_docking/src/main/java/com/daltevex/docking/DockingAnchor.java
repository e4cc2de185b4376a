package com.daltevex.docking;

/**
 * The edge a DockingBar and its buttons sit on.
 */
public enum DockingAnchor {
    TOP, BOTTOM, LEFT, RIGHT
}
