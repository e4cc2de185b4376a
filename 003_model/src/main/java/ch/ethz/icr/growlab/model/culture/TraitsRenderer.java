/*
 * Writes the actor's trait string centered in its cell, scaling the font so the text spans about
 * 80% of the cell width, and restores the previous rendering hints afterward.
 */
package ch.ethz.icr.growlab.model.culture;

import ch.ethz.icr.growlab.view.ElementRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;

class TraitsRenderer implements ElementRenderer<Actor> {
	public String getName() {
		return "Traits";
	}

	@Override
	public void draw(final Actor actor, final Graphics2D g2,
			final Shape shape) {
		g2.setColor(Color.darkGray);
		final RenderingHints oldHints = g2.getRenderingHints();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		final String traits = actor.toString();
		final Rectangle bounds = shape.getBounds();
		final FontMetrics metrics = g2.getFontMetrics();
		final int stringWidth = metrics.stringWidth(traits);
		// Rescales from the current size, e.g. 12 pt text 30 pixels wide in a 50-pixel cell gives
		// (int)(12 * 0.8 * 50 / 30) = 16.
		final float fontSize = (int) (g2.getFont().getSize() * 0.8
				* bounds.getWidth() / stringWidth);
		final Font font = g2.getFont().deriveFont(fontSize);
		g2.setFont(font);
		// The text is measured again in the new font, because the truncated size only approximates
		// the target width.
		final FontMetrics metrics2 = g2.getFontMetrics();
		final int stringWidth2 = metrics2.stringWidth(traits);
		// Centers the text horizontally and places the baseline at the cell's center, shifted down
		// by the descent.
		g2.drawString(traits, (int) (bounds.getCenterX() - stringWidth2 / 2.0),
				(int) bounds.getCenterY() + metrics2.getDescent());
		g2.setRenderingHints(oldHints);
	}
}
