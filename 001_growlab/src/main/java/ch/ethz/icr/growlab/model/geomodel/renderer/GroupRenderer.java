/*
 * Fills a location's area by the groups present there. An empty set gets a faint checkerboard. One
 * group gets its own colour, and two or more get a checkerboard of the first two groups' colours.
 * A null set draws nothing.
 */
package ch.ethz.icr.growlab.model.geomodel.renderer;

import ch.ethz.icr.growlab.model.geomodel.Group;
import ch.ethz.icr.growlab.util.OrderedSet;
import ch.ethz.icr.growlab.view.ElementsRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

public class GroupRenderer<G extends Group> implements ElementsRenderer<G> {

	/**
	 * The checkerboard for empty sets is built lazily on the first empty draw and then reused. It
	 * stays tied to that first Graphics2D's device configuration.
	 */
	private Paint empty;

	public String getName() {
		return "Ethnic groups";
	}

	public void draw(OrderedSet<G> elements, Graphics2D g2, Shape area) {
		Paint paint = Color.lightGray;
		if (elements != null) {
			if (elements.size() == 0) {
				paint = Color.lightGray;
				if (empty == null) {
					empty = createPaint(g2, Color.white, new Color(240, 240, 240), 10, 10);
				}
				paint = empty;
			} else if (elements.size() == 1) {
				// A null first element leaves the default light gray paint in place.
				Group identity = elements.get(0);
				if (identity != null) {
					paint = identity.getData().getColor();
				}
			} else if (elements.size() == 2) {
				Group group1 = elements.get(0);
				Group group2 = elements.get(1);
				paint = createPaint(g2, group1.getData().getColor(), group2.getData().getColor());
			} else {
				Group group1 = elements.get(0);
				Group group2 = elements.get(1);
				paint = createPaint(g2, group1.getData().getColor(), group2.getData().getColor());
			}
			g2.setPaint(paint);
			g2.fill(area);
		}
	}

	/**
	 * Makes a 4x4 tile filled with color1, then paints the top-right and bottom-left 2x2 quadrants
	 * with color2. TexturePaint repeats the tile across the area as a fine checkerboard.
	 */
	private Paint createPaint(Graphics2D g, Color color1, Color color2) {
		BufferedImage image = g.getDeviceConfiguration().createCompatibleImage(4, 4);
		Graphics2D ig = (Graphics2D) image.getGraphics();
		ig.setColor(color1);
		ig.fillRect(0, 0, 4, 4);
		ig.setColor(color2);
		ig.fillRect(2, 0, 2, 2);
		ig.fillRect(0, 2, 2, 2);
		ig.dispose();
		Paint color = new TexturePaint(image, new Rectangle(4, 4));
		return color;
	}

	/**
	 * A sized version of the tile. Quadrants use integer halves, so an odd width or height leaves
	 * a one-pixel strip of color1 on the right or bottom edge.
	 */
	private Paint createPaint(Graphics2D g, Color color1, Color color2, int width, int height) {
		BufferedImage image = g.getDeviceConfiguration().createCompatibleImage(width, height);
		Graphics2D ig = (Graphics2D) image.getGraphics();
		ig.setColor(color1);
		ig.fillRect(0, 0, width, height);
		ig.setColor(color2);
		ig.fillRect(width / 2, 0, width / 2, height / 2);
		ig.fillRect(0, height / 2, width / 2, height / 2);
		ig.dispose();
		Paint color = new TexturePaint(image, new Rectangle(width, height));
		return color;
	}

}
