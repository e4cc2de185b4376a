/*
 * Draws a two-dimensional hexagonal space as a Swing component by handing the component bounds to
 * each enabled renderer in order, and gives those renderers per-cell hexagon shapes and
 * cell-to-screen coordinate mapping. The constructor lays out an unscaled base grid of hexagons,
 * where one cell spacing is 1000 units, and the grid's extent fixes the world width and height.
 * Screen shapes are scaled copies of base hexagons. They are built lazily and cached until the
 * component is resized or shown, because the scaling factor depends on component size.
 */
package ch.ethz.icr.growlab.view;

import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.space.twod.TwoDSpace;
import ch.ethz.icr.growlab.space.twod.hex.TwoDHexSpace;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TwoDHexSpaceView extends TwoDSpaceView {

	private final TwoDHexSpace space;
	private final List<ViewRenderer> renderers;
	private final Set<ViewRenderer> enabledRenderers;
	/**
	 * Screen-scaled hexagons indexed [x][y], filled lazily by getShape; entries go stale when the
	 * scaling factor changes, so the component listener empties the cache.
	 */
	private final Hexagon[][] cache;

	/**
	 * Unscaled hexagons indexed [x][y] in base units; never changed after construction.
	 */
	private final Hexagon[][] baseGrid;

	/**
	 * Largest x and y vertex coordinates in the base grid, used as world width and height when
	 * scaling.
	 */
	private int baseSizeX;
	private int baseSizeY;

	public TwoDHexSpaceView(TwoDHexSpace space, Simulator simulator) {
		this.space = space;
		cache = new Hexagon[space.getWorldSizeX()][space.getWorldSizeY()];
		renderers = new ArrayList<>();
		enabledRenderers = new HashSet<>();
		// Simulator changes only need a repaint; cached shapes stay valid because they depend only
		// on component size.
		simulator.addListener(new Simulator.Listener() {
			@Override
			public void simulatorChanged() {
				TwoDHexSpaceView.this.repaint();
			}
		});
		addComponentListener(new ComponentAdapter() {

			@Override
			public void componentResized(ComponentEvent e) {
				clearCache();
				repaint();
			}

			@Override
			public void componentShown(ComponentEvent e) {
				// A hexagon cached while the component had zero size would collapse to a point, so
				// it is discarded when the component appears.
				clearCache();
				repaint();
			}

		});
		baseGrid = new Hexagon[space.getWorldSizeX()][space.getWorldSizeY()];
		// Circumradius that makes adjacent centers exactly 1 apart: 1/sqrt(3), about 0.577, or 577
		// base units after multiplying by 1000.
		double radius = 0.5 / (0.5 * Math.sqrt(3));
		switch (space.getOrientation()) {
		case VERTIVAL:
			for (int x = 0; x < space.getWorldSizeX(); ++x) {
				// Columns are 0.866 apart and the first center sits one radius in, so the leftmost
				// vertex touches x=0; x=0 gives 577 and x=1 gives 1443.
				int xPos = (int) Math.round((x * (0.5 * Math.sqrt(3)) + radius) * 1000);
				// Odd columns shift down half a row: column 0, row 0 is centered at y=500, and
				// column 1, row 0 at y=1000.
				double yOffset = (0.5 + 0.5 * (x % 2));
				for (int y = 0; y < space.getWorldSizeY(); ++y) {
					baseGrid[x][y] = new Hexagon(xPos, (int) Math.round((y + yOffset) * 1000), radius * 1000,
							space.getOrientation());
				}
			}
			break;
		case HORIZONTAL:
			// Same layout with the axes swapped: rows 0.866 apart and odd rows shifted right by
			// half a cell.
			for (int y = 0; y < space.getWorldSizeY(); ++y) {
				int yPos = (int) Math.round((y * (0.5 * Math.sqrt(3)) + radius) * 1000);
				double xOffset = (0.5 + 0.5 * (y % 2));
				for (int x = 0; x < space.getWorldSizeX(); ++x) {
					baseGrid[x][y] = new Hexagon((int) Math.round((x + xOffset) * 1000), yPos, radius * 1000,
							space.getOrientation());
				}
			}
			break;
		default:
			throw new IllegalArgumentException("unknown orientation");
		}
		// The bottom edge is the lowest vertex of the last row in column 0 or, if present, column
		// 1, since one of them is shifted by half a row; in a 3-row vertical grid column 0 ends at
		// 3000 and column 1 at 3500. Requires at least one cell in each direction.
		baseSizeY = maxElem(baseGrid[0][space.getWorldSizeY() - 1].ypoints);
		if (space.getWorldSizeX() > 1) {
			int newMax = maxElem(baseGrid[1][space.getWorldSizeY() - 1].ypoints);
			if (newMax > baseSizeY) {
				baseSizeY = newMax;
			}
		}
		// The right edge is found the same way from the last column in rows 0 and 1.
		baseSizeX = maxElem(baseGrid[space.getWorldSizeX() - 1][0].xpoints);
		if (space.getWorldSizeY() > 1) {
			int newMax = maxElem(baseGrid[space.getWorldSizeX() - 1][1].xpoints);
			if (newMax > baseSizeX) {
				baseSizeX = newMax;
			}
		}
	}

	/**
	 * Returns Integer.MIN_VALUE for an empty array.
	 */
	int maxElem(int[] arr) {
		int candidate = Integer.MIN_VALUE;
		for (int next : arr) {
			if (next > candidate) {
				candidate = next;
			}
		}
		return candidate;
	}

	/**
	 * getShape rebuilds each dropped entry on its next request, using the current scaling factor.
	 */
	void clearCache() {
		for (int x = 0; x < space.getWorldSizeX(); ++x) {
			for (int y = 0; y < space.getWorldSizeY(); ++y) {
				cache[x][y] = null;
			}
		}
	}

	@Override
	public void addRenderers(ViewRenderer... renderers) {
		for (ViewRenderer renderer : renderers) {
			addRenderer(renderer);
		}

	}

	/**
	 * The renderer list keeps duplicates but the enabled set does not, so a renderer added twice
	 * is drawn twice, and enabling or disabling it applies to both entries.
	 */
	@Override
	public void addRenderer(ViewRenderer renderer) {
		renderers.add(renderer);
		setEnabled(renderer, true);
	}

	@Override
	public void addRenderer(ViewRenderer renderer, boolean enabled) {
		renderers.add(renderer);
		setEnabled(renderer, enabled);
	}

	@Override
	public List<ViewRenderer> getRenderers() {
		// Returns the internal list itself, so changes made through it change what paintComponent
		// draws.
		return renderers;
	}

	@Override
	public boolean isEnabled(ViewRenderer renderer) {
		return enabledRenderers.contains(renderer);
	}

	@Override
	public void setEnabled(ViewRenderer renderer, boolean enabled) {
		if (enabled) {
			enabledRenderers.add(renderer);
		} else {
			enabledRenderers.remove(renderer);
		}
		// Every toggle repaints immediately.
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		Graphics2D g2 = (Graphics2D) g;

		Rectangle shape = new Rectangle(0, 0, getSize().width, getSize().height);

		// Renderers draw in insertion order, so later ones paint over earlier ones; each receives
		// the whole component area.
		for (ViewRenderer renderer : renderers) {
			if (isEnabled(renderer)) {
				renderer.draw(g2, shape);
			}
		}
	}

	@Override
	public TwoDSpace getSpace() {
		return space;
	}

	@Override
	public int getWorldX1() {
		return 0;
	}

	@Override
	public int getWorldY1() {
		return 0;
	}

	/**
	 * World extent is measured in base units, not cell counts; the world starts at 0,0.
	 */
	@Override
	public int getWorldWidth() {
		return baseSizeX;
	}

	@Override
	public int getWorldHeight() {
		return baseSizeY;
	}

	@Override
	public int getWorldX2() {
		return baseSizeX;
	}

	@Override
	public int getWorldY2() {
		return baseSizeY;
	}

	/**
	 * Takes cell indices and returns the screen position of that cell's center.
	 */
	@Override
	public int worldToScreenX(int worldX, int worldY) {
		return scaleToScreenX(baseGrid[worldX][worldY].center.x);
	}

	@Override
	public int worldToScreenY(int worldX, int worldY) {
		return scaleToScreenY(baseGrid[worldX][worldY].center.y);
	}

	/**
	 * Undoes only the scaling, so the result is in base units rather than a cell index; the other
	 * coordinate is ignored.
	 */
	@Override
	public int screenToWorldX(int screenX, int screenY) {
		return (int) (screenX / getScalingFactor());
	}

	@Override
	public int screenToWorldY(int screenX, int screenY) {
		return (int) (screenY / getScalingFactor());
	}

	/**
	 * Uses the smaller ratio so the whole grid fits and keeps its aspect ratio; a 700x350
	 * component over a world 2309 wide and 3500 high gives min(0.1, 0.303) = 0.1.
	 */
	double getScalingFactor() {
		return Math.min(getSize().height / (double) getWorldHeight(), getSize().width / (double) getWorldWidth());
	}

	int scaleToScreenX(int x) {
		return (int) Math.round(x * getScalingFactor());
	}

	int scaleToScreenY(int y) {
		return (int) Math.round(y * getScalingFactor());
	}

	@Override
	public Shape getShape(TwoDLocation location) {
		return getShape(location.getX(), location.getY());
	}

	@Override
	public Shape getShape(int x, int y) {
		// Callers share the returned instance until the cache is cleared.
		Hexagon cached = cache[x][y];
		if (cached != null)
			return cached;
		Hexagon hexagon = new Hexagon(baseGrid[x][y]);
		cache[x][y] = hexagon;
		return hexagon;
	}

	/**
	 * An inner class, so copies use the enclosing view's current scaling; each polygon holds seven
	 * vertices because the first is repeated at the end.
	 */
	public class Hexagon extends Polygon {

		private final TwoDHexSpace.ORIENTATION orientation;
		private final Point center;
		private double radius;

		// screen-scaled copy of a base grid hexagon
		public Hexagon(Hexagon baseHex) {
			center = new Point(scaleToScreenX(baseHex.center.x), scaleToScreenY(baseHex.center.y));
			orientation = baseHex.orientation;
			for (int i = 0; i < baseHex.npoints; i++) {
				addPoint(scaleToScreenX(baseHex.xpoints[i]), scaleToScreenY(baseHex.ypoints[i]));
			}
			// Recovers the radius from opposite vertices 0 and 3 after scaling, so it includes the
			// rounding of the scaled points.
			switch (orientation) {
			case VERTIVAL:
				radius = (xpoints[0] - xpoints[3]) / 2.0;
				break;
			case HORIZONTAL:
				radius = (ypoints[0] - ypoints[3]) / 2.0;
				break;
			default:
				throw new IllegalArgumentException("unknown orientation");
			}
		}

		public Hexagon(int x, int y, double radius, TwoDHexSpace.ORIENTATION orientation) {
			this(new Point(x, y), radius, orientation);
		}

		public Hexagon(Point center, double radius, TwoDHexSpace.ORIENTATION orientation) {
			this.center = center;
			this.radius = radius;
			this.orientation = orientation;
			addPoints();
		}

		/**
		 * Vertical hexagons have a flat top and bottom; with radius 577 this gives halfWidth 577,
		 * halfHeight 500 and halfRadius 289, so each cell spans exactly the 1000-unit row spacing.
		 */
		private void addPoints() {
			int halfHeight = halfHeight();
			int halfWidth = halfWidth();
			int halfRadius = (int) Math.round(radius / 2);
			switch (orientation) {
			case VERTIVAL:
				addPoint(center.x + halfWidth, center.y);
				addPoint(center.x + halfRadius, center.y - halfHeight);
				addPoint(center.x - halfRadius, center.y - halfHeight);
				addPoint(center.x - halfWidth, center.y);
				addPoint(center.x - halfRadius, center.y + halfHeight);
				addPoint(center.x + halfRadius, center.y + halfHeight);
				addPoint(center.x + halfWidth, center.y);
				break;
			case HORIZONTAL:
				addPoint(center.x, center.y + halfHeight);
				addPoint(center.x + halfWidth, center.y + halfRadius);
				addPoint(center.x + halfWidth, center.y - halfRadius);
				addPoint(center.x, center.y - halfHeight);
				addPoint(center.x - halfWidth, center.y - halfRadius);
				addPoint(center.x - halfWidth, center.y + halfRadius);
				addPoint(center.x, center.y + halfHeight);
				break;
			default:
				// ignore
				break;
			}
		}

		/**
		 * For VERTIVAL this is the inradius r*sqrt(3)/2; for HORIZONTAL it is the circumradius;
		 * otherwise it is -1.
		 */
		int halfHeight() {
			switch (orientation) {
			case VERTIVAL:
				return (int) Math.round((radius / 2) * Math.sqrt(3));
			case HORIZONTAL:
				return (int) Math.round(radius);
			default:
				return -1;
			}
		}

		protected int height() {
			return 2 * halfHeight();
		}

		/**
		 * For HORIZONTAL, sqrt(r^2 - r^2/4) is the inradius, 500 for r=577.
		 */
		int halfWidth() {
			switch (orientation) {
			case VERTIVAL:
				return (int) Math.round(radius);
			case HORIZONTAL:
				double radiusTwo = radius * radius;
				double d = radiusTwo - radiusTwo / 4;
				return (int) Math.round(Math.sqrt(d));
			default:
				return -1;
			}
		}

		protected int width() {
			return 2 * halfWidth();
		}

		@Override
		public String toString() {
			return center + " radius: " + radius + "\n" + super.toString();
		}

	}

}
