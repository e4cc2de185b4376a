package com.daltevex.docking;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * A panel that a DockingBar can show in its DockingContainer, hide, or float in a frame of its
 * own. getComponent is the panel put in the container; getContainer is the wrapped content that
 * detachContainer hands out for floating and attachContainer takes back.
 */
public interface Dockable {

    JComponent getComponent();

    JComponent getContainer();

    JComponent detachContainer();

    void attachContainer();

    String getShortTitle();

    String getTitle();

    String getDescription();

    ImageIcon getIcon();

    void setDockingBar(DockingBar dockingBar);
}
