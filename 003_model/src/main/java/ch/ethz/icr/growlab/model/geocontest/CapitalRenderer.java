/*
 * Marks capital cells on the map. For each actor drawn it checks whether the actor appears in the
 * capitals mapping's layer and, if so, fills a small black dot near the centre of the cell shape.
 */
package ch.ethz.icr.growlab.model.geocontest;

import ch.ethz.icr.growlab.mapping.OneToOneMapping;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.view.ElementRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

class CapitalRenderer implements ElementRenderer<Actor> {

    private final OneToOneMapping<Actor, TwoDLocation> capitals;

    public CapitalRenderer(OneToOneMapping<Actor, TwoDLocation> capitals) {
        this.capitals = capitals;
    }

    public String getName() {
        return "Capital";
    }

    public void draw(Actor actor, Graphics2D g2, Shape shape) {

        if (capitals.getLayer().contains(actor)) {

            g2.setColor(Color.black);
            Rectangle2D bounds = shape.getBounds2D();

            // Saves the current hints so turning on antialiasing for the dot does not affect later
            // drawing on the same graphics context.
            RenderingHints oldRenderingHints = g2.getRenderingHints();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            // The dot is 3 units wide starting 1 unit left of centre, so it spans centreX-1 to
            // centreX+2.
            Shape dot = new Ellipse2D.Double(bounds.getCenterX() - 1.0, bounds.getCenterY() - 1.0, 3.0, 3.0);

            g2.fill(dot);

            g2.setRenderingHints(oldRenderingHints);

        }
    }

}
