/*
 * Base panel for grid views. It converts world cell coordinates to pixel edges by scaling with the
 * panel size over the world dimensions. Small helpers then turn a cell's start and end edges into
 * its width, height and center. Subclasses pass the current getSize() on each paint, so drawings
 * follow resizing.
 */
package ch.ethz.icr.growlab.model.orgforms.view;

import ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialNode;

import java.awt.Dimension;

import javax.swing.JPanel;

public class AbstractView extends JPanel {

    /**
     * World grid size in cells; every scale divides by these.
     */
    final int worldXSize;
    final int worldYSize;

    AbstractView(int worldXSize, int worldYSize) {
        this.worldXSize = worldXSize;
        this.worldYSize = worldYSize;
    }

    /**
     * Pixel extent of a cell from its two edges; paired with the get* edge methods.
     */
    static final int getHeight(int endY, int startY) {
        return endY - startY;
    }

    static final int getWidth(int endX, int startX) {
        return endX - startX;
    }

    /**
     * Integer midpoint of the two edges, used as the cell center.
     */
    static final int getY(int endY, int startY) {
        return (endY + startY) / 2;
    }

    static final int getX(int endX, int startX) {
        return (endX + startX) / 2;
    }

    /**
     * A cell's end edge equals the next cell's start edge, so cells tile without gaps. For
     * example, height 400, worldYSize 20 and y 3 give start 60 and end 80.
     */
    final int getEndY(Dimension d, double y) {
        return (int) (d.height * (y + 1) / worldYSize);
    }

    final int getEndX(Dimension d, double x) {
        return (int) (d.width * (x + 1) / worldXSize);
    }

    /**
     * Double arithmetic followed by a truncating cast to pixels.
     */
    final int getStartY(Dimension d, double y) {
        return (int) (d.height * y / worldYSize);
    }

    final int getStartX(Dimension d, double x) {
        return (int) (d.width * x / worldXSize);
    }

    /**
     * Node variants read the position of the node's spatial object and otherwise scale the same
     * way.
     */
    final int getEndY(Dimension d, SpatialNode spatialNode) {
        return (int) (d.height * (spatialNode.getSpatialObject().getY() + 1) / worldYSize);
    }

    final int getEndX(Dimension d, SpatialNode spatialNode) {
        return (int) (d.width * (spatialNode.getSpatialObject().getX() + 1) / worldXSize);
    }

    /**
     * The double cast keeps the division in floating point before truncation.
     */
    final int getStartY(Dimension d, SpatialNode spatialNode) {
        return (int) (d.height * spatialNode.getSpatialObject().getY() / (double) worldYSize);
    }

    final int getStartX(Dimension d, SpatialNode spatialNode) {
        return (int) (d.width * spatialNode.getSpatialObject().getX() / (double) worldXSize);
    }
}
