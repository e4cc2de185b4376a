/*
 * Marks each sovereign actor, meaning one whose capital is null (atoms included), with a small
 * filled black circle at the centre of its cell.
 */
package ch.ethz.icr.growlab.model.geosim0;

import ch.ethz.icr.growlab.view.ElementRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * Renders a black dot inside sovereign states.
 *
 */
public class CapitalRenderer implements ElementRenderer<Actor> {

    /** the renderer name */
    public String getName() {
        return "Capital";
    }

    /** draws the capital */
    @Override
    public void draw(Actor actor, Graphics2D g2, Shape shape) {
        if (actor != null && actor.isSovereign()) {
            g2.setColor(Color.black);

            Rectangle2D bounds = shape.getBounds2D();
            RenderingHints oldRenderingHints = g2.getRenderingHints();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            // The 3x3 circle starts one unit left of and above the centre, so a centre at (10,10)
            // gives a circle spanning 9 to 12.
            Shape dot = new Ellipse2D.Double(bounds.getCenterX()-1, bounds.getCenterY()-1, 3, 3);
            g2.fill(dot);
            // Restoring the saved hints keeps antialiasing from carrying over to later drawing on
            // the same Graphics2D.
            g2.setRenderingHints(oldRenderingHints);
        }
    }
}
