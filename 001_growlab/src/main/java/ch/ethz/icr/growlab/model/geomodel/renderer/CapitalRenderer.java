/*
 * Draws any non-null element as a blue filled oval inside the bounding box of its area.
 * Antialiasing is switched on just for that oval.
 */
package ch.ethz.icr.growlab.model.geomodel.renderer;

import ch.ethz.icr.growlab.view.ElementRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;

public class CapitalRenderer<E> implements ElementRenderer<E> {

	public String getName() {
		return "Capitals";
	}

	public void draw(E e, Graphics2D g2, Shape area) {
		if (e != null) {
			// The current hints are saved so they can be restored afterwards; the colour change is
			// not undone.
			RenderingHints hints = g2.getRenderingHints();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			Rectangle bounds = area.getBounds();
			g2.setColor(Color.blue);
			g2.fillOval(bounds.x, bounds.y, bounds.width, bounds.height);
			g2.setRenderingHints(hints);
		}
	}

}
