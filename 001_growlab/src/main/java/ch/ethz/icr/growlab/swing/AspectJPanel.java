/*
 * Centers one child component inside the panel and sizes it to the largest rectangle with a fixed
 * width-to-height ratio that fits. The panel has no layout manager. Resize and show events call
 * setChildLocation, which recomputes the child's bounds from the current ratio. When the panel is
 * built from a TwoDSpaceView, the ratio is the view's world width and height, and the view's
 * change listener updates it through setRatio.
 */
package ch.ethz.icr.growlab.swing;

import ch.ethz.icr.growlab.view.TwoDSpaceView;

import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A TwoDSpaceView wrapped inside a JPanel, that maintains the correct aspect ratio of its TwoDSpaceView.
 */
public class AspectJPanel extends JPanel{

    private final JComponent component;
    /**
     * Only the proportion ratioX:ratioY matters; for a space view these are the world width and
     * height in cells.
     */
    private double ratioX, ratioY;

    /**
     * Create a AspectJPanel from a TwoDSpaceView
     * @param component The TwoDSpaceView to use
     */
    public AspectJPanel(final TwoDSpaceView component) {
        this.component = component;
        this.ratioX = component.getWorldWidth();
        this.ratioY = component.getWorldHeight();
        component.addSpaceViewListener(new TwoDSpaceView.Listener() {
            public void spaceViewChanged() {
                setRatio(component.getWorldWidth(), component.getWorldHeight());
            }
        });
        // Null layout, so the bounds set in setChildLocation are not overridden by a layout
        // manager.
        setLayout(null);
        add(component);
        addComponentListener(new ComponentListener() {
            public void componentHidden(ComponentEvent e) {
            }
            public void componentMoved(ComponentEvent e) {
            }
            public void componentResized(ComponentEvent e) {
                setChildLocation();
            }
            public void componentShown(ComponentEvent e) {
                setChildLocation();
            }
        });
    }

    /**
     * Create a AspectJPanel from a Component
     *
     * @param component The Component to use
     * @param ratioX The aspect ratio in x dimension
     * @param ratioY The aspect ratio in y dimension
     */
    public AspectJPanel(JComponent component, double ratioX, double ratioY) {
        this.component = component;
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        setLayout(null);
        add(component);
        addComponentListener(new ComponentListener() {
            public void componentHidden(ComponentEvent e) {
            }
            public void componentMoved(ComponentEvent e) {
            }
            public void componentResized(ComponentEvent e) {
                setChildLocation();
            }
            public void componentShown(ComponentEvent e) {
                setChildLocation();
            }
        });
    }

    void setRatio(double ratioX, double ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        setChildLocation();
    }

    void setChildLocation() {
        // Picks the largest cell size that fits both dimensions, then centers the child. Example:
        // a 400x300 panel with ratio 100:50 gives cellX 4, cellY 6 and cellSize 4, so the child is
        // 400x200 at (0, 50).
        double cellX = getWidth() / ratioX;
        double cellY = getHeight() / ratioY;
        double cellSize = Math.min(cellX, cellY);
        int width = (int) (cellSize * ratioX);
        int height = (int) (cellSize * ratioY);
        int x = (getWidth() - width) / 2;
        int y = (getHeight() - height) / 2;
        component.setBounds(x, y, width, height);
        component.validate();
    }

    /**
     * Size hints come from the child, so an enclosing layout sizes the panel by the child's needs.
     */
    public Dimension getMinimumSize() {
        return component.getMinimumSize();
    }

    public Dimension getPreferredSize() {
        return component.getPreferredSize();
    }

    public Dimension getMaximumSize() {
        return component.getMaximumSize();
    }
}
