/*
 * Draws a player as a circle in its strategy's color with a black outline. When the cell is 4
 * units or less both wide and high, it fills the whole cell instead.
 */
package ch.ethz.icr.growlab.model.experipd;

import ch.ethz.icr.growlab.view.ElementRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * Player renderer
 *
 * @see Player
 */
class StrategyRenderer implements ElementRenderer<Player> {

    public String getName() {
        return "Player";
    }

    public void draw(Player player, Graphics2D g2, Shape shape) {
        // Set fine quality on
        RenderingHints oldHints = g2.getRenderingHints();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        // Draw
        Rectangle2D bounds = shape.getBounds2D();
        Paint foreground = player.getColor();
        g2.setPaint(foreground);
        if ((bounds.getWidth() > 4) || (bounds.getHeight() > 4)) {
            // The dot spans 70% of the shorter side and is centered in the cell; a 10 by 8 cell
            // gives a circle 5.6 units across.
            double size = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.7;
            Shape dot = new Ellipse2D.Double(bounds.getCenterX() - size / 2,
                    bounds.getCenterY() - size / 2, size, size);
            g2.fill(dot);
            g2.setColor(Color.black);
            g2.draw(dot);
        }
        else {
            g2.fill(shape);
        }
        // Reset quality
        g2.setRenderingHints(oldHints);
    }

}
