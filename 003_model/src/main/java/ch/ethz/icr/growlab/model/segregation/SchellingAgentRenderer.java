package ch.ethz.icr.growlab.model.segregation;

import ch.ethz.icr.growlab.view.ElementRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * 
 * A renderer to draw the agents in the Schelling model
 * 
 */
public class SchellingAgentRenderer implements ElementRenderer<Agent> {

	public String getName() {
		return "Agent Color";
	}

	@Override
	public void draw(final Agent agent, final Graphics2D g2, final Shape shape) {
		// A null agent draws nothing.
		if (agent != null) {
			// Any type other than BLUE is drawn red.
			if (agent.getType().equals(Agent.Type.BLUE)) {
				g2.setColor(Color.blue);
			} else {
				g2.setColor(Color.red);
			}

			// Save the previous rendering hints.
			final RenderingHints oldRenderingHints = g2.getRenderingHints();

			// Draw the shape on a new circle.
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			final Rectangle2D bounds = shape.getBounds2D();
			// The dot spans 90% of the shorter side, so it stays round and leaves a margin. A 10x8
			// cell gives a dot 7.2 across.
			final double size = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.9;
			final Shape dot = new Ellipse2D.Double(bounds.getCenterX() - size
					/ 2d, bounds.getCenterY() - size / 2d, size, size);
			g2.fill(dot);

			// If it's not happy draw a marker on it
			if (!agent.isHappy()) {
				// This is drawn after the fill so the marker sits on top of the agent's dot.
				g2.setColor(Color.yellow);
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				final Shape smallDot = new Ellipse2D.Double(bounds
						.getCenterX() - 1.0, bounds.getCenterY() - 1.0, 3.0,
						3.0);
				g2.fill(smallDot);
			}
			// Restore the rendering hints.
			g2.setRenderingHints(oldRenderingHints);
		}
	}
}
