package com.daltevex.docking;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * An inner component surrounded by four resizable DockingContainers, each with its DockingBar
 * along the matching edge. A hidden container gives its room to the rest, and so does the inner
 * area while it holds no component.
 */
public class DockingPanel extends JPanel {

    private final DockingBar westDockingBar;

    private final DockingBar eastDockingBar;

    private final DockingBar northDockingBar;

    private final DockingBar southDockingBar;

    private final DockingContainer westContainer = new DockingContainer();

    private final DockingContainer eastContainer = new DockingContainer();

    private final DockingContainer northContainer = new DockingContainer();

    private final DockingContainer southContainer = new DockingContainer();

    private final JPanel innerPanel = new JPanel(new BorderLayout());

    // The first (west, north) splits give extra room to their second side and the last (east,
    // south) splits to their first side, so the side containers keep their sizes on resize.
    private final JSplitPane horizontalFirst = createSplit(JSplitPane.HORIZONTAL_SPLIT, 0.0);

    private final JSplitPane horizontalLast = createSplit(JSplitPane.HORIZONTAL_SPLIT, 1.0);

    private final JSplitPane verticalFirst = createSplit(JSplitPane.VERTICAL_SPLIT, 0.0);

    private final JSplitPane verticalLast = createSplit(JSplitPane.VERTICAL_SPLIT, 1.0);

    private final int dividerSize = horizontalFirst.getDividerSize();

    public DockingPanel() {
        super(new BorderLayout());
        westDockingBar = new DockingBar(westContainer, DockingAnchor.LEFT);
        eastDockingBar = new DockingBar(eastContainer, DockingAnchor.RIGHT);
        northDockingBar = new DockingBar(northContainer, DockingAnchor.TOP);
        southDockingBar = new DockingBar(southContainer, DockingAnchor.BOTTOM);
        add(westDockingBar, BorderLayout.WEST);
        add(eastDockingBar, BorderLayout.EAST);
        add(northDockingBar, BorderLayout.NORTH);
        add(southDockingBar, BorderLayout.SOUTH);

        innerPanel.setVisible(false);
        horizontalFirst.setLeftComponent(westContainer);
        horizontalFirst.setRightComponent(horizontalLast);
        horizontalLast.setRightComponent(eastContainer);
        verticalFirst.setTopComponent(northContainer);
        verticalFirst.setBottomComponent(verticalLast);
        verticalLast.setBottomComponent(southContainer);
        setOrientation(true);

        // A split shows its divider only while both its sides are visible, and a container that
        // is shown again gets back its preferred size.
        ComponentAdapter visibilityListener = new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                ((JSplitPane) e.getComponent().getParent()).resetToPreferredSizes();
                updateDividers();
            }

            public void componentHidden(ComponentEvent e) {
                updateDividers();
            }
        };
        for (Component c : new Component[] {westContainer, eastContainer, northContainer, southContainer, innerPanel}) {
            c.addComponentListener(visibilityListener);
        }
    }

    private void updateDividers() {
        for (JSplitPane split : new JSplitPane[] {horizontalFirst, horizontalLast, verticalFirst, verticalLast}) {
            boolean both = split.getLeftComponent().isVisible() && split.getRightComponent().isVisible();
            split.setDividerSize(both ? dividerSize : 0);
        }
    }

    private static JSplitPane createSplit(int orientation, double resizeWeight) {
        JSplitPane split = new JSplitPane(orientation);
        split.setResizeWeight(resizeWeight);
        split.setBorder(BorderFactory.createEmptyBorder());
        split.setContinuousLayout(true);
        return split;
    }

    public DockingBar getWestDockingBar() {
        return westDockingBar;
    }

    public DockingBar getEastDockingBar() {
        return eastDockingBar;
    }

    public DockingBar getNorthDockingBar() {
        return northDockingBar;
    }

    public DockingBar getSouthDockingBar() {
        return southDockingBar;
    }

    public void setInnerComponent(JComponent component) {
        innerPanel.removeAll();
        if (component != null) {
            innerPanel.add(component);
        }
        innerPanel.setVisible(component != null);
        revalidate();
        repaint();
    }

    /**
     * Vertical: the north and south containers span the full width, and the west and east
     * containers sit between them. Otherwise the west and east containers span the full height.
     * The splits are moved in an order that never puts a split inside its own child.
     */
    public void setOrientation(boolean vertical) {
        if (vertical) {
            horizontalLast.setLeftComponent(innerPanel);
            verticalLast.setTopComponent(horizontalFirst);
            add(verticalFirst, BorderLayout.CENTER);
        } else {
            verticalLast.setTopComponent(innerPanel);
            horizontalLast.setLeftComponent(verticalFirst);
            add(horizontalFirst, BorderLayout.CENTER);
        }
        updateDividers();
        revalidate();
        repaint();
    }

    /**
     * Sets the width of the west container.
     */
    public void setHorizontalFirstDividerSize(int size) {
        applySize(horizontalFirst, westContainer, new Dimension(size, 0));
    }

    /**
     * Sets the width of the east container.
     */
    public void setHorizontalLastDividerSize(int size) {
        applySize(horizontalLast, eastContainer, new Dimension(size, 0));
    }

    /**
     * Sets the height of the north container.
     */
    public void setVerticalFirstDividerSize(int size) {
        applySize(verticalFirst, northContainer, new Dimension(0, size));
    }

    /**
     * Sets the height of the south container.
     */
    public void setVerticalLastDividerSize(int size) {
        applySize(verticalLast, southContainer, new Dimension(0, size));
    }

    /**
     * The size becomes the container's preferred size, which the split applies at its next
     * layout, so this works before the panel is shown as well as after.
     */
    private static void applySize(JSplitPane split, DockingContainer container, Dimension size) {
        container.setPreferredSize(size);
        split.resetToPreferredSizes();
    }
}
