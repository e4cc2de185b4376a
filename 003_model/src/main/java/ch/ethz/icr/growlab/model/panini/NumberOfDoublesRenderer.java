/*
 * Fills each cell with a gray level from the collector's total doubles, white at none and darker
 * as they grow. The shade is clamped to black once the doubles reach maxMissing, and cells without
 * a collector are light gray.
 */
package ch.ethz.icr.growlab.model.panini;

import ch.ethz.icr.growlab.view.ElementRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

class NumberOfDoublesRenderer implements ElementRenderer<Agent> {

	private final double maxMissing;

	public NumberOfDoublesRenderer(double maxMissing) {
		this.maxMissing=maxMissing;
	}

	public String getName() {
		return "Number of doubles";
	}

	@Override
	public void draw(Agent actor, Graphics2D g2, Shape shape) {
		if (actor!=null) {
			int lum=255-Math.min(255, (int)(255.0*actor.getNumDoubles()/maxMissing));
			g2.setColor(new Color(lum,lum,lum));
		}
		else g2.setColor(Color.lightGray);
		g2.fill(shape);
	}

}
