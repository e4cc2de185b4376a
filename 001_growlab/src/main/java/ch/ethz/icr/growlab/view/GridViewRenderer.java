/*
 * Strokes the outline of each location's shape in gray, walking the view's space in its fixed
 * order. The shape passed to draw is ignored, and cells that hold no location get no outline.
 */
package ch.ethz.icr.growlab.view;

import ch.ethz.icr.growlab.space.twod.TwoDLocation;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Outlines every cell of the view's space, for square and hexagonal views alike.
 */
public class GridViewRenderer extends AbstractViewRenderer {
    private final TwoDSpaceView view;

    public GridViewRenderer(TwoDSpaceView view) {
        this.view = view;
    }

    @Override
    public String getName() {
        return "Grid";
    }

    @Override
    public void draw(Graphics2D g2, Shape shape) {
        g2.setColor(Color.gray);
        for (TwoDLocation location : view.getSpace().orderedIterator()) {
            g2.draw(view.getShape(location));
        }
    }
}
