/*
 * Draws state borders on the grid view. For each actor's cell it looks up the actor in the cell to
 * the left and the actor in the cell above, using the space and the mapping. Where isForeigner
 * holds, it draws a black line along that shared edge. Because only the left and upper neighbors
 * are checked, each shared edge is tested once, from the cell to its right or below.
 */
package ch.ethz.icr.growlab.model.geosim0;

import ch.ethz.icr.growlab.mapping.OneToOneMapping;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.space.twod.TwoDSpace;
import ch.ethz.icr.growlab.view.ElementRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Renders a black vertical or horizontal line between two foreign states using an {@link OneToOneMapping}.
 *
 */
public class BordersRenderer implements ElementRenderer<Actor> {

    /** reference space */
    private final TwoDSpace<TwoDLocation> space;

    /** mapping */
    private final OneToOneMapping<Actor,TwoDLocation> mapping;

    /** creates the renderer */
    public BordersRenderer(TwoDSpace<TwoDLocation> space, OneToOneMapping<Actor,TwoDLocation> mapping) {
        this.space = space;
        this.mapping = mapping;
    }

    /** the renderer name */
    public String getName() {
        return "Borders";
    }

    /** draws the borders */
    @Override
    public void draw(Actor actor, Graphics2D g2, Shape shape) {

        // vertical border
        if (actor.getX() > 0) {
            // Cells in column 0 have no left neighbor, so the x > 0 guard skips them; for example,
            // an actor at (3,5) is compared with the actor at (2,5).
            Actor otherActor = mapping.getElement(space.getElementAt(actor.getX()-1, actor.getY()));
            if (actor.isForeigner(otherActor)) {
                Rectangle bounds = shape.getBounds();
                g2.setColor(Color.black);
                // The line runs down the left edge of the cell's bounding box, from its top-left
                // corner to its bottom-left corner.
                g2.drawLine((int)bounds.getMinX(), (int)bounds.getMinY(), (int)bounds.getMinX(), (int)bounds.getMaxY());
            }
        }

        // horizontal border
        if (actor.getY() > 0) {
            Actor otherActor = mapping.getElement(space.getElementAt(actor.getX(), actor.getY()-1));
            if (actor.isForeigner(otherActor)) {
                Rectangle bounds = shape.getBounds();
                g2.setColor(Color.black);
                // The line runs along the top edge of the bounding box, from its top-left corner
                // to its top-right corner.
                g2.drawLine((int)bounds.getMinX(), (int)bounds.getMinY(), (int)bounds.getMaxX(), (int)bounds.getMinY());
            }
        }

    }
}
