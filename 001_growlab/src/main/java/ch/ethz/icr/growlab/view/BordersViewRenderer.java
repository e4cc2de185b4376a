package ch.ethz.icr.growlab.view;

import ch.ethz.icr.growlab.mapping.OneToManyMapping;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.space.twod.TwoDSpace;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Objects;

/**
 * Draws a line between two neighbouring cells that the mapping gives to different elements.
 */
public class BordersViewRenderer extends AbstractViewRenderer {
    private final TwoDSpaceView view;
    private final OneToManyMapping<?, TwoDLocation> mapping;
    private final Color color;

    public BordersViewRenderer(TwoDSpaceView view, OneToManyMapping<?, TwoDLocation> mapping, Color color) {
        this.view = view;
        this.mapping = mapping;
        this.color = color;
    }

    @Override
    public String getName() {
        return "Borders";
    }

    @Override
    public void draw(Graphics2D g2, Shape shape) {
        g2.setColor(color);
        TwoDSpace<TwoDLocation> space = view.getSpace();
        // Every cell is visited, also those that are not part of the space, so a coast is drawn
        // on all sides.
        for (int x = 0; x < space.getWorldSizeX(); x++) {
            for (int y = 0; y < space.getWorldSizeY(); y++) {
                Object element = getElement(space, x, y);
                Rectangle bounds = view.getShape(x, y).getBounds();
                // Only the left and upper neighbours are compared, so each shared edge is drawn
                // once.
                if (x > 0 && !Objects.equals(element, getElement(space, x - 1, y))) {
                    g2.drawLine(bounds.x, bounds.y, bounds.x, bounds.y + bounds.height);
                }
                if (y > 0 && !Objects.equals(element, getElement(space, x, y - 1))) {
                    g2.drawLine(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y);
                }
            }
        }
    }

    /**
     * The element at a cell, or null if the cell is not part of the space or has no element.
     */
    private Object getElement(TwoDSpace<TwoDLocation> space, int x, int y) {
        TwoDLocation location = space.getElementAt(x, y);
        return location == null ? null : mapping.getElement(location);
    }
}
