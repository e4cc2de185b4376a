/*
 * Draws a small black dot at the centre of each cell whose actor is sovereign, as one layer of a
 * province map; null or non-sovereign actors draw nothing.
 */
package ch.ethz.icr.growlab.model.geosim2;

import ch.ethz.icr.growlab.view.ElementRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

public class CapitalRenderer implements ElementRenderer<Actor> {
	public String getName() { return "Capital"; }
	@Override
	public void draw(Actor actor, Graphics2D g2, Shape shape) {
		if (actor != null && actor.isSov()) {
			g2.setColor(Color.black);
			Rectangle2D bounds = shape.getBounds2D();
			RenderingHints oldRenderingHints = g2.getRenderingHints();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			Shape dot = new Ellipse2D.Double(bounds.getCenterX() - 1, bounds.getCenterY() - 1, 3, 3);
			g2.fill(dot);
			// The saved hints are put back so that antialiasing, switched on only for this dot,
			// does not carry into later renderers using the same Graphics2D.
			g2.setRenderingHints(oldRenderingHints);
		}
	}
}
