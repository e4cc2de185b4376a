package com.daltevex.docking.plaf;

import com.daltevex.docking.DockingButton;
import com.daltevex.docking.plaf.synth.SynthDockingButtonUI;

import org.jdesktop.swingx.plaf.AbstractComponentAddon;
import org.jdesktop.swingx.plaf.DefaultsList;
import org.jdesktop.swingx.plaf.LookAndFeelAddons;

/**
 * Registers the DockingButton UI. The other look-and-feel families fall back to these basic
 * defaults; SynthDockingButtonUI is the UI that paints.
 */
public class DockingButtonAddon extends AbstractComponentAddon {

    public DockingButtonAddon() {
        super("DockingButton");
    }

    protected void addBasicDefaults(LookAndFeelAddons addon, DefaultsList defaults) {
        defaults.add(DockingButton.uiClassID, SynthDockingButtonUI.class.getName());
    }
}
