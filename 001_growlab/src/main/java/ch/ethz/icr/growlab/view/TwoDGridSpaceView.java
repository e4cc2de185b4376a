/*
 * Shows a rectangular window of a grid space in a component and maps world cells to screen
 * rectangles in proportion to the component size. Painting hands the whole component area to each
 * enabled view renderer in the order it was added. Each cell's screen rectangle is cached. The
 * cache is dropped when the component is resized or shown, when its size is set, or when the world
 * window changes. Any simulator change triggers a repaint.
 */
package ch.ethz.icr.growlab.view;

import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.space.twod.TwoDGridSpace;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.space.twod.TwoDSpace;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A view for a two-dimensional grid space.
 */
public class TwoDGridSpaceView extends TwoDSpaceView {
	private final TwoDGridSpace space;
	private final List<ViewRenderer> renderers;
	private final Set<ViewRenderer> enabledRenderers;
	/**
	 * The cache is indexed by cell x and y over the whole space, not just the window, so getShape
	 * needs coordinates inside the space size.
	 */
	private final Rectangle[][] cache;

	/**
	 * These four values give the left and top cell of the window and its size in cells. The
	 * conversions divide by the width and height, so those must not be zero.
	 */
	private int worldX = 0;
	private int worldY = 0;
	private int worldWidth;
	private int worldHeight;

	public TwoDGridSpaceView(TwoDGridSpace space, Simulator simulator) {
		this(space, 0, 0, space.getWorldSizeX(), space.getWorldSizeY(), simulator);
	}

	public TwoDGridSpaceView(TwoDGridSpace space, int worldX, int worldY, int worldWidth, int worldHeight, Simulator simulator) {
		this.space = space;
		this.worldX = worldX;
		this.worldY = worldY;
		this.worldWidth = worldWidth;
		this.worldHeight = worldHeight;
		cache = new Rectangle[space.getWorldSizeX()][space.getWorldSizeY()];

		renderers = new ArrayList<ViewRenderer>();
		enabledRenderers = new HashSet<ViewRenderer>();

		simulator.addListener(new Simulator.Listener() {
			@Override
			public void simulatorChanged() {
				repaint();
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
				clearCache();
				repaint();
			}
		});
	}

	private void clearCache() {
		for (int x = 0; x < space.getWorldSizeX(); x++) {
			for (int y = 0; y < space.getWorldSizeY(); y++) {
				cache[x][y] = null;
			}
		}
	}

	public void addRenderers(ViewRenderer... renderers) {
		for (ViewRenderer r : renderers) {
			addRenderer(r);
		}
	}

	/**
	 * Adding the same renderer twice lists it twice, so it is drawn twice although the set holds
	 * it once.
	 */
	public void addRenderer(ViewRenderer renderer) {
		renderers.add(renderer);
		setEnabled(renderer, true);
	}

	public void addRenderer(ViewRenderer renderer, boolean enabled) {
		renderers.add(renderer);
		setEnabled(renderer, enabled);
	}

	public List<ViewRenderer> getRenderers() {
		return renderers;
	}

	public boolean isEnabled(ViewRenderer renderer) {
		return enabledRenderers.contains(renderer);
	}

	public void setEnabled(ViewRenderer renderer, boolean enabled) {
		if (enabled) {
			enabledRenderers.add(renderer);
		} else {
			enabledRenderers.remove(renderer);
		}
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		Graphics2D g2 = (Graphics2D) g;
		// Each renderer gets the whole component area, not a single cell.
		Rectangle shape = new Rectangle(0, 0, getSize().width, getSize().height);

		for (ViewRenderer r : renderers) {
			if (isEnabled(r)) {
				r.draw(g2, shape);
			}
		}
	}

	@Override
	public void setSize(int width, int height) {
		// The cached rectangles were computed for the old size, so they are dropped before the
		// size changes.
		clearCache();
		super.setSize(width, height);
	}

	@Override
	public TwoDSpace getSpace() {
		return space;
	}

	@Override
	public int getWorldX1() {
		return worldX;
	}

	@Override
	public int getWorldY1() {
		return worldY;
	}

	@Override
	public int getWorldWidth() {
		return worldWidth;
	}

	@Override
	public int getWorldHeight() {
		return worldHeight;
	}

	@Override
	public int getWorldX2() {
		return worldX + worldWidth;
	}

	@Override
	public int getWorldY2() {
		return worldY + worldHeight;
	}

	/**
	 * The second corner is exclusive: setWorld(5, 5, 15, 15) shows a 10 by 10 window starting at
	 * cell 5,5. Every rectangle moves, so the cache is cleared and listeners are told.
	 */
	public void setWorld(final int x1, final int y1, final int x2, final int y2) {
		worldX = x1;
		worldY = y1;
		worldWidth = x2 - x1;
		worldHeight = y2 - y1;

		clearCache();
		notifySpaceViewChanged();
		repaint();
	}

	@Override
	public int worldToScreenX(int worldX, int worldY) {
		// Multiplying before dividing keeps integer precision. With width 400 and a 20-cell window
		// starting at 0, world x 3 gives 400 * 3 / 20 = 60. The other coordinate is ignored, which
		// is why callers pass -1.
		return getSize().width * (worldX - this.worldX) / worldWidth;
	}

	@Override
	public int worldToScreenY(int worldX, int worldY) {
		return getSize().height * (worldY - this.worldY) / worldHeight;
	}

	@Override
	public int screenToWorldX(int screenX, int screenY) {
		// Inverse of worldToScreenX, rounding down to a cell: with the same numbers, screen x 65
		// gives 65 * 20 / 400 + 0 = 3.
		return screenX * worldWidth / getSize().width + worldX;
	}

	@Override
	public int screenToWorldY(int screenX, int screenY) {
		return screenY * worldHeight / getSize().height + worldY;
	}

	public Shape getShape(TwoDLocation location) {
		return getShape(location.getX(), location.getY());
	}

	@Override
	public Shape getShape(int x, int y) {
		Rectangle cached = cache[x][y];
		if (cached != null) {
			return cached;
		}

		// Both edges come from the cell's own coordinate and the next one, so neighbouring
		// rectangles share edges without gaps even when the scale is not whole. Cell 3 spans 60 to
		// 80 in the example above.
		int x1 = worldToScreenX(x, -1);
		int y1 = worldToScreenY(-1, y);
		int x2 = worldToScreenX(x + 1, -1);
		int y2 = worldToScreenY(-1, y + 1);
		Rectangle rectangle = new Rectangle(x1, y1, x2 - x1, y2 - y1);

		cache[x][y] = rectangle;

		return rectangle;
	}
}
