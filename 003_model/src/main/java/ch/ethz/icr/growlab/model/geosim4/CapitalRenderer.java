/*
 * Marks sovereign actors by filling a small black antialiased dot at the centre of their cell;
 * null and non-sovereign actors get nothing drawn.
 */
package ch.ethz.icr.growlab.model.geosim4;

import ch.ethz.icr.growlab.view.ElementRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * View element renderer for GeoSIM4 model capitals.
 * @see Actor
 * @see Geosim4Model
 */
public class CapitalRenderer implements ElementRenderer<Actor>{

    public String getName() {
        return "Capital";
    }

    @Override
    public void draw(Actor actor, Graphics2D g2, Shape shape) {
        if (actor != null && actor.isSov()) {
            g2.setColor(Color.black);
            Rectangle2D bounds = shape.getBounds2D();
            // The previous hints are saved and restored after filling, so antialiasing does not
            // carry over to later drawing.
            RenderingHints oldRenderingHints = g2.getRenderingHints();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // The 3x3 dot starts one pixel left of and above the centre, so its own centre sits
            // half a pixel right of and below the cell centre.
            Shape dot = new Ellipse2D.Double(bounds.getCenterX() - 1, bounds.getCenterY() - 1, 3, 3);
            g2.fill(dot);
            g2.setRenderingHints(oldRenderingHints);
        }
    }

}
