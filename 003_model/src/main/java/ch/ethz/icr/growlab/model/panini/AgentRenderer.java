/*
 * Draws each collector as a dot whose diameter is 70% of its cell's shorter side. The dot is red
 * once the collector is finished; otherwise its gray level follows the missing count, white with
 * nothing collected and darker as the album fills. Antialiasing is switched on for the dot, and
 * the previous hints are put back afterwards.
 */
package ch.ethz.icr.growlab.model.panini;

import ch.ethz.icr.growlab.view.ElementRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

class AgentRenderer implements ElementRenderer<Agent> {

	private final double maxMissing;

	public AgentRenderer(double maxMissing) {
		super();
		this.maxMissing=maxMissing;
	}

	public String getName() {
		return "Collector";
	}

	@Override
	public void draw(Agent actor, Graphics2D g2, Shape shape) {
		if (actor!=null) {
			boolean finished=actor.isFinished();
			Color foreground;
			if (finished) {
				foreground=Color.red;
			}
			else {	
				double missing=((Integer)actor.getNumMissing()).intValue();
				double max=maxMissing;
				// With maxMissing 597 and 300 missing, lum is 255*300/597 = 128, a mid gray. Since
				// the lab passes the album size as maxMissing, missing never exceeds it and lum
				// stays within 0..255.
				int lum=(int) (255*missing/max);
				foreground=new Color(lum,lum,lum);
			}
			g2.setColor(foreground);
			
			// retrieve the old rendering hints and enable antialiasing, so things look nice
			RenderingHints oldRenderingHints=g2.getRenderingHints();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			Rectangle2D bounds=shape.getBounds2D();

			double size=Math.min(bounds.getWidth(),bounds.getHeight())*0.7;
			Shape dot=new Ellipse2D.Double(bounds.getCenterX()-size/2, bounds.getCenterY()-size/2, size, size);

			g2.setColor(foreground);
			g2.fill(dot);
			g2.setColor(Color.gray);
			g2.draw(dot);

			// restore old rendering hints
			g2.setRenderingHints(oldRenderingHints);
		}
	}

}
