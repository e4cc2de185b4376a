/*
 * Draws each actor's cell as four triangles, one per side, each colored by how similar the actor's
 * culture is to the neighbor on that side, then paints a white square over the middle so only a
 * colored frame remains. A side with no neighbor stays white. draw computes the four colors from
 * the similarity fractions, hands them to draw4ColorRect, and only then covers the center.
 */
package ch.ethz.icr.growlab.model.culture;

import ch.ethz.icr.growlab.view.ElementRenderer;
import ch.ethz.icr.util.colormap.ColormapModel;
import ch.ethz.icr.util.colormap.LingreyColormapModel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;

class BordersRenderer implements ElementRenderer<Actor> {
	/**
	 * Static, so every renderer instance maps similarities through the same palette.
	 */
	private static final ColormapModel colormapModel = new LingreyColormapModel();

	public String getName() {
		return "Borders";
	}

	@Override
	public void draw(final Actor actor, final Graphics2D g2,
			final Shape shape) {
		// The cell's bounds are truncated to whole pixels before the border and center square are
		// derived from them.
		final int wScale = (int) (shape.getBounds2D().getWidth());
		final int hScale = (int) (shape.getBounds2D().getHeight());
		final int scrX = (int) (shape.getBounds2D().getMinX());
		final int scrY = (int) (shape.getBounds2D().getMinY());

		// Share of the cell's width and height covered by the white center; for a 40-pixel cell
		// the square is ceil(30) = 30 wide, leaving a 5-pixel colored border on each side.
		final double boundaryWidth = 0.75;
		final Color background = Color.white;

		final Actor west = actor.getNeighbor(0);
		final Actor east = actor.getNeighbor(1);
		final Actor north = actor.getNeighbor(2);
		final Actor south = actor.getNeighbor(3);

		Color left;
		if (west != null) {
			// The similarity fraction is scaled to a palette index by truncation, e.g. 3 of 5
			// shared features with 10 colors gives (int)(0.6 * 9) = 5; identical cultures give the
			// last index and nothing shared gives 0.
			left = colormapModel.getColor(
					(int) (actor.culturalSimilarity(west)
							* (colormapModel.getColorCount() - 1)));
		} else {
			left = background;
		}
		Color right;
		if (east != null) {
			right = colormapModel.getColor(
					(int) (actor.culturalSimilarity(east)
							* (colormapModel.getColorCount() - 1)));
		} else {
			right = background;
		}
		Color top;
		if (north != null) {
			top = colormapModel.getColor(
					(int) (actor.culturalSimilarity(north)
							* (colormapModel.getColorCount() - 1)));
		} else {
			top = background;
		}
		Color bottom;
		if (south != null) {
			bottom = colormapModel.getColor(
					(int) (actor.culturalSimilarity(south)
							* (colormapModel.getColorCount() - 1)));
		} else {
			bottom = background;
		}
		this.draw4ColorRect(g2, shape.getBounds(), top, bottom, left,
				right);
		final int width = (int) (Math.ceil(wScale * boundaryWidth));
		final int height = (int) (Math.ceil(hScale * boundaryWidth));
		// Centers the square in the cell: a 40x40 cell at (100, 200) with width 30 yields a square
		// at (105, 205).
		final Rectangle rect = new Rectangle(scrX + wScale / 2 - width / 2, scrY
				+ hScale / 2 - height / 2, width, height);

		// Must come after draw4ColorRect, since it paints over the inner part of the triangles and
		// leaves only their outer edges visible.
		g2.setColor(background);
		g2.fill(rect);
	}

	/**
	 * Splits the rectangle into four triangles that each use one edge as the base and the
	 * rectangle's center as the apex.
	 */
	private void draw4ColorRect(final Graphics2D g2, final Rectangle rectangle,
			final Color top, final Color bottom, final Color left,
			final Color right) {
		final int curX = (int) (rectangle.getMinX());
		final int curY = (int) (rectangle.getMinY());
		final int toX = (int) (rectangle.getMaxX());
		final int toY = (int) (rectangle.getMaxY());
		final int centerX = (int) (rectangle.getMinX() + rectangle.getWidth() / 2);
		final int centerY = (int) (rectangle.getMinY() + rectangle.getHeight() / 2);

		g2.setColor(top);
		Polygon poly = new Polygon();
		poly.addPoint(curX, curY);
		poly.addPoint(toX, curY);
		poly.addPoint(centerX, centerY);
		g2.fill(poly);

		g2.setColor(bottom);
		poly = new Polygon();
		poly.addPoint(curX, toY);
		poly.addPoint(centerX, centerY);
		poly.addPoint(toX, toY);
		g2.fill(poly);

		g2.setColor(right);
		poly = new Polygon();
		poly.addPoint(toX, curY);
		poly.addPoint(centerX, centerY);
		poly.addPoint(toX, toY);
		g2.fill(poly);

		g2.setColor(left);
		poly = new Polygon();
		poly.addPoint(curX, curY);
		poly.addPoint(centerX, centerY);
		poly.addPoint(curX, toY);
		g2.fill(poly);
	}
}
