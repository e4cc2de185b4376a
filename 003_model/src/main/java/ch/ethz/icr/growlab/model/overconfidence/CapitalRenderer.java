package ch.ethz.icr.growlab.model.overconfidence;

import ch.ethz.icr.growlab.mapping.OneToOneMapping;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.view.ElementRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * Renderer that marks the capital of a state with a dot.
 */
public class CapitalRenderer implements ElementRenderer<Actor> {

	/** Mapping between states and their capitals. */
	private final OneToOneMapping<Actor, TwoDLocation> capitals;

	/**
	 * Create a new renderer for drawing capitals.
	 *
	 * @param capitals mapping between states and their capitals
	 */
	public CapitalRenderer(OneToOneMapping<Actor, TwoDLocation> capitals) {
		this.capitals = capitals;
	}

	public String getName() {
		return "Capital";
	}

	/* (non-Javadoc)
	 * @see ch.ethz.icr.growlab.view.ElementRenderer#draw(java.lang.Object, java.awt.Graphics2D, java.awt.Shape)
	 */
	@Override
	public void draw(Actor actor, Graphics2D g2, Shape shape) {
		g2.setColor(Color.black);

		Rectangle2D bounds = shape.getBounds2D();

		// mark center
		RenderingHints oldRenderingHints = g2.getRenderingHints();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// A 3x3 dot whose corner is one pixel up and left of the cell centre, so it sits roughly
		// centred on the cell.
		Shape dot = new Ellipse2D.Double(bounds.getCenterX() - 1, bounds.getCenterY() - 1, 3, 3);
		g2.fill(dot);

		// Only the hints are restored; the colour stays black for whatever draws next.
		g2.setRenderingHints(oldRenderingHints);

	}

}
