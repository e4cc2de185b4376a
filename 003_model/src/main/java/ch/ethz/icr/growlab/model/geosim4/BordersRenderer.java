/*
 * Draws black border lines on a grid cell wherever isForeigner reports the adjacent actor as
 * foreign. Only the left and top edges are checked, so each shared edge between two cells is drawn
 * once, by the cell to its right or below it. Cells in column 0 or row 0 skip the missing
 * neighbour.
 */
package ch.ethz.icr.growlab.model.geosim4;

import ch.ethz.icr.growlab.mapping.OneToOneMapping;
import ch.ethz.icr.growlab.space.twod.SimpleTwoDSpace;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.view.ElementRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

public class BordersRenderer implements ElementRenderer<Actor> {

    private final SimpleTwoDSpace space;
    private final OneToOneMapping<Actor, TwoDLocation> mapping;

    public BordersRenderer(SimpleTwoDSpace space, OneToOneMapping<Actor, TwoDLocation> mapping) {
        this.space = space;
        this.mapping = mapping;
    }

    public String getName() {
        return "Borders";
    }

    @Override
    public void draw(Actor actor, Graphics2D g2, Shape shape) {
        // left border, drawn if the left neighbour is foreign
        if (actor.getX() > 0) {
            // The neighbour's actor is found by taking the grid element at x-1 and passing it
            // through the mapping; the x > 0 check keeps this lookup inside the grid.
            Actor otherActor = mapping.getElement(space.getElementAt(actor.getX() - 1, actor.getY()));
            if (actor.isForeigner(otherActor)) {
                Rectangle bounds = shape.getBounds();
                g2.setColor(Color.black);
                // The line runs along the cell's left edge, from its top bound to its bottom
                // bound.
                g2.drawLine((int) bounds.getMinX(), (int) bounds.getMinY(), (int) bounds.getMinX(), (int) bounds.getMaxY());
            }
        }
        // top border, drawn if the upper neighbour is foreign
        if (actor.getY() > 0) {
            Actor otherActor = mapping.getElement(space.getElementAt(actor.getX(), actor.getY() - 1));
            if (actor.isForeigner(otherActor)) {
                Rectangle bounds = shape.getBounds();
                g2.setColor(Color.black);
                g2.drawLine((int) bounds.getMinX(), (int) bounds.getMinY(), (int) bounds.getMaxX(), (int) bounds.getMinY());
            }
        }
    }
}
