/*
 * Holds per-dockable flags for a DockingBar: whether the dockable is the active one and how it is
 * shown. A DOCKED type answers false to both isFloating and isSliding.
 */
package com.daltevex.docking;

/**
 * Per-dockable state kept by a DockingBar. It starts inactive and docked.
 */
public class DockingState {

    private boolean active;

    private DockingType type = DockingType.DOCKED;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setType(DockingType type) {
        this.type = type;
    }

    public boolean isFloating() {
        return type == DockingType.FLOATING;
    }

    public boolean isSliding() {
        return type == DockingType.SLIDING;
    }
}
