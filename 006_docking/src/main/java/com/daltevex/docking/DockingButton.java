/*
 * Toggle button that DockingBar creates for each dockable. It is drawn by a DockingButtonUI,
 * fetched through LookAndFeelAddons under the "DockingButtonUI" class id that the static block's
 * addon contributes. It stays transparent and unfocusable and records the edge anchor it was
 * created for.
 */
package com.daltevex.docking;

import com.daltevex.docking.plaf.DockingButtonAddon;
import com.daltevex.docking.plaf.DockingButtonUI;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JToggleButton;
import javax.swing.border.Border;

import org.jdesktop.swingx.plaf.LookAndFeelAddons;

public class DockingButton extends JToggleButton {

    static {
        // Runs once when the class loads, before any instance's updateUI asks for its UI.
        LookAndFeelAddons.contribute(new DockingButtonAddon());
    }
    public static final String uiClassID = "DockingButtonUI";

    private final DockingAnchor orientation;
    
    private final int mnemonic = 0;

    public DockingButton(DockingAnchor orientation) {
        this.orientation = orientation;

        setFocusable(false);
        // Instance field initializers run before this body, so background is already set here.
        setBackground(background);
        Border border = BorderFactory.createEmptyBorder(5, 5, 0, 5);
        setBorder(border);
        setRolloverEnabled(true);

        setOpaque(false);
    }

    public String getUIClassID() {
        return uiClassID;
    }

    public void updateUI() {
        setUI((DockingButtonUI) LookAndFeelAddons.getUI(this, DockingButtonUI.class));
    }

    public DockingAnchor getOrientation() {
        return orientation;
    }

    /**
     * Always returns 0.
     */
    public int getMnemonic2() {
        return mnemonic;
    }

    private final Color background = new Color(247,243,239);
}
