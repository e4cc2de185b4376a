/*
 * Paints a location's area by the identities found there, using the same scheme as GroupRenderer
 * but typed to Identity. No identities gives a cached faint white and gray checkerboard, one gives
 * its colour, and more give a checkerboard of the first two colours. When the set itself is null,
 * nothing is painted.
 */
package ch.ethz.icr.growlab.model.geomodel.renderer;

import ch.ethz.icr.growlab.model.geomodel.Identity;
import ch.ethz.icr.growlab.util.OrderedSet;
import ch.ethz.icr.growlab.view.ElementsRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

public class IdentityRenderer<G extends Identity> implements ElementsRenderer<G> {

	/**
	 * Created on the first empty draw and reused after that, so every empty cell shares one
	 * TexturePaint.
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
				// If the first element is null, the light gray default is used instead of a
				// colour.
				Identity identity = elements.get(0);
				if (identity != null) {
					paint = identity.getData().getColor();
				}
			} else if (elements.size() == 2) {
				Identity group1 = elements.get(0);
				Identity group2 = elements.get(1);
				paint = createPaint(g2, group1.getData().getColor(), group2.getData().getColor());
			} else {
				Identity group1 = elements.get(0);
				Identity group2 = elements.get(1);
				paint = createPaint(g2, group1.getData().getColor(), group2.getData().getColor());
			}
			g2.setPaint(paint);
			g2.fill(area);
		}
	}

	/**
	 * Fills a 4x4 image with color1 and overwrites two diagonal 2x2 quadrants with color2. The
	 * image graphics is disposed before the image is wrapped as a repeating texture.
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
	 * Builds the same checkerboard tile at any size. The empty pattern uses 10x10, giving 5x5
	 * quadrants.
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
