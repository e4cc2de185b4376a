package com.daltevex.docking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class DockingPanelTest {

    /**
     * DockingDemo's job: the first dockable of a bar opens in its container, another one replaces
     * it, and hiding the active one hides the container.
     */
    @Test
    public void dockablesOpenSwitchAndHide() {
        DockingPanel panel = new DockingPanel();
        panel.setInnerComponent(new JPanel());
        DecoratedDockable one = new DecoratedDockable(new JPanel(), "One", null);
        DecoratedDockable two = new DecoratedDockable(new JPanel(), "Two", null);
        DockingBar bar = panel.getWestDockingBar();
        bar.attach(one);
        bar.attach(two);

        Container container = one.getComponent().getParent();
        assertTrue(container instanceof DockingContainer);
        assertTrue(container.isVisible());

        bar.setActive(two, true);
        assertSame(container, two.getComponent().getParent());
        assertEquals(null, one.getComponent().getParent());
        assertTrue(container.isVisible());

        bar.setActive(two, false);
        assertEquals(0, container.getComponentCount());
        assertFalse(container.isVisible());
    }

    /**
     * DockingSimulator's layout: sizes set before the first layout, no inner component and an
     * empty north bar, so the east container (the spaces) takes the room that is left.
     */
    @Test
    public void withoutInnerComponentTheActiveContainersTakeTheRoom() throws Exception {
        DockingPanel panel = new DockingPanel();
        panel.setHorizontalFirstDividerSize(400);
        panel.setVerticalLastDividerSize(300);
        DecoratedDockable west = new DecoratedDockable(new JPanel(), "West", null);
        DecoratedDockable east = new DecoratedDockable(new JPanel(), "East", null);
        DecoratedDockable south = new DecoratedDockable(new JPanel(), "South", null);
        panel.getWestDockingBar().attach(west);
        panel.getEastDockingBar().attach(east);
        panel.getSouthDockingBar().attach(south);
        // The containers' shown events set the dividers.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        panel.setSize(1000, 700);
        layout(panel);

        Component westContainer = west.getComponent().getParent();
        Component eastContainer = east.getComponent().getParent();
        Component southContainer = south.getComponent().getParent();
        assertEquals(400, westContainer.getWidth());
        assertEquals(300, southContainer.getHeight());
        // The east container reaches from the west divider to the east bar, and from the top down
        // to the south divider.
        Rectangle eastBounds = SwingUtilities.convertRectangle(eastContainer.getParent(), eastContainer.getBounds(), panel);
        Rectangle southBounds = SwingUtilities.convertRectangle(southContainer.getParent(), southContainer.getBounds(), panel);
        int divider = new JSplitPane().getDividerSize();
        assertEquals(panel.getWestDockingBar().getWidth() + 400 + divider, eastBounds.x);
        assertEquals(panel.getEastDockingBar().getX(), eastBounds.x + eastBounds.width);
        assertEquals(0, eastBounds.y);
        assertEquals(southBounds.y - divider, eastBounds.y + eastBounds.height);
    }

    private static void layout(Component component) {
        if (component instanceof Container) {
            ((Container) component).doLayout();
            for (Component child : ((Container) component).getComponents()) {
                layout(child);
            }
        }
    }
}
