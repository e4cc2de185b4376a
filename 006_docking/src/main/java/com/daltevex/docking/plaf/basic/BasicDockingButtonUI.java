package com.daltevex.docking.plaf.basic;

import com.daltevex.docking.plaf.DockingButtonUI;

import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * Installs the font, colours and mouse handling of a docking button and measures it. One
 * instance may serve every button, so no per-button state is kept here.
 */
public class BasicDockingButtonUI extends DockingButtonUI {

    public void installUI(JComponent c) {
        AbstractButton b = (AbstractButton) c;
        LookAndFeel.installColorsAndFont(b, "ToggleButton.background", "ToggleButton.foreground", "ToggleButton.font");
        BasicButtonListener listener = new BasicButtonListener(b);
        b.addMouseListener(listener);
        b.addMouseMotionListener(listener);
        b.addFocusListener(listener);
        b.addPropertyChangeListener(listener);
        b.addChangeListener(listener);
    }

    public void uninstallUI(JComponent c) {
        AbstractButton b = (AbstractButton) c;
        for (Object l : b.getMouseListeners()) {
            if (l instanceof BasicButtonListener) {
                BasicButtonListener listener = (BasicButtonListener) l;
                b.removeMouseListener(listener);
                b.removeMouseMotionListener(listener);
                b.removeFocusListener(listener);
                b.removePropertyChangeListener(listener);
                b.removeChangeListener(listener);
            }
        }
    }

    /**
     * The size of the text, icon and insets, un-rotated whatever the button's anchor.
     */
    public Dimension getPreferredSize(JComponent c) {
        AbstractButton b = (AbstractButton) c;
        return BasicGraphicsUtils.getPreferredButtonSize(b, b.getIconTextGap());
    }
}
