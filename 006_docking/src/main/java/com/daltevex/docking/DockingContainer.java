package com.daltevex.docking;

import javax.swing.JPanel;

/**
 * The area beside a DockingBar that shows its active dockable. It starts invisible, so a bar
 * with no dockable takes no room; the bar shows and hides it.
 */
public class DockingContainer extends JPanel {

    public DockingContainer() {
        setVisible(false);
    }
}
