package com.daltevex.docking.plaf;

import javax.swing.plaf.ButtonUI;

/**
 * The pluggable look of a DockingButton, registered under DockingButton.uiClassID by
 * DockingButtonAddon.
 */
public abstract class DockingButtonUI extends ButtonUI {
}
