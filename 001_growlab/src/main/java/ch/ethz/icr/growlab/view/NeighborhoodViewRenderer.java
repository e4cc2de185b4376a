/*
 * Draws the neighbourhood structure of the view's two-dimensional space in gray across the whole
 * view area. It frames the area when neither axis wraps, then chooses a drawing from the space
 * type and its default neighbourhooder. Earth spaces get nothing more. Grid spaces get lines
 * through cell centres, with extra diagonals for Moore neighbourhoods, or lines on cell edges for
 * jail neighbourhoods. Any other space gets the outline of each location. Every screen position
 * comes from the view's world-to-screen mapping.
 */
package ch.ethz.icr.growlab.view;

import ch.ethz.icr.growlab.space.Neighborhooder;
import ch.ethz.icr.growlab.space.twod.EarthTwoDSpace;
import ch.ethz.icr.growlab.space.twod.JailTwoDNeighborhooder;
import ch.ethz.icr.growlab.space.twod.MooreTwoDNeighborhooder;
import ch.ethz.icr.growlab.space.twod.SoupTwoDNeighborhooder;
import ch.ethz.icr.growlab.space.twod.TwoDGridSpace;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.space.twod.TwoDSpace;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

public class NeighborhoodViewRenderer extends AbstractViewRenderer {
	private final TwoDSpaceView view;

	@Override
	public String getName() {
		return "Neighborhood";
	}

	public NeighborhoodViewRenderer(TwoDSpaceView view) {
		this.view = view;
	}

	@Override
	public void draw(java.awt.Graphics2D g2, Shape shape) {
		g2.setColor(Color.gray);

		Rectangle bounds = shape.getBounds();

		TwoDSpace<TwoDLocation> space = view.getSpace();

		// A wrapping axis has no edge, so the frame is drawn only when both axes are bounded.
		if (!space.getWrapAroundX() && !space.getWrapAroundY()) {
			g2.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
		}

		if (space instanceof EarthTwoDSpace) {
			// Nothing to draw for earth spaces.
		} else if (space instanceof TwoDGridSpace) {
			Neighborhooder neighborhooder = space.getDefaultNeighborhooder();

			// Soup and jail neighbourhoods skip the centre lines; jail gets its own edge lines
			// below.
			if (!(neighborhooder instanceof SoupTwoDNeighborhooder)
					&& !(neighborhooder instanceof JailTwoDNeighborhooder)) {
				for (int x = 1; x <= space.getWorldSizeX(); x++) {
					int x1 = view.worldToScreenX(x - 1, -1);
					int x2 = view.worldToScreenX(x, -1);
					// The midpoint of the screen positions of x - 1 and x is the centre of cell x
					// - 1. With width 400 and 20 columns, x = 1 gives (0 + 20) / 2 = 10, so each
					// line runs through a column of cell centres and links vertical neighbours.
					int xs = (x1 + x2) / 2;
					g2.drawLine(xs, bounds.y, xs, bounds.height);
				}

				for (int y = 1; y <= view.getSpace().getWorldSizeY(); y++) {
					int y1 = view.worldToScreenY(-1, y - 1);
					int y2 = view.worldToScreenY(-1, y);
					int ys = (y1 + y2) / 2;
					g2.drawLine(bounds.x, ys, bounds.width, ys);
				}

				if (neighborhooder instanceof MooreTwoDNeighborhooder) {
					for (int x = 1; x < space.getWorldSizeX(); x++) {
						final int z = space.getWorldSizeX() - x;

						int x1 = view.worldToScreenX(x - 1, -1);
						int x2 = view.worldToScreenX(x, -1);
						int xs = (x1 + x2) / 2;

						int y1 = view.worldToScreenY(-1, 0);
						int y2 = view.worldToScreenY(-1, 1);
						int ys = (y1 + y2) / 2;

						int zx1 = view.worldToScreenX(space.getWorldSizeX() - 1, -1);
						int zx2 = view.worldToScreenX(space.getWorldSizeX(), -1);
						int zxs = (zx1 + zx2) / 2;

						int zy1 = view.worldToScreenY(-1, z);
						int zy2 = view.worldToScreenY(-1, z + 1);
						int zys = (zy1 + zy2) / 2;

						g2.drawLine(xs, ys, zxs, zys);
						// The same computed values are reused with the x and y roles swapped,
						// mirroring the previous line across the diagonal.
						g2.drawLine(ys, xs, zys, zxs);

						g2.drawLine(zxs, xs, xs, zxs);
						g2.drawLine(zys, ys, ys, zys);
					}
				}
			}

			// Lines sit on the shared cell edges, from 1 to size - 1, so the outer border is not
			// drawn a second time.
			if (neighborhooder instanceof JailTwoDNeighborhooder) {
				for (int x = 1; x < view.getSpace().getWorldSizeX(); x++) {
					int xs = view.worldToScreenX(x, -1);
					g2.drawLine(xs, bounds.y, xs, bounds.height);
				}

				for (int y = 1; y < view.getSpace().getWorldSizeY(); y++) {
					int ys = view.worldToScreenY(-1, y);
					g2.drawLine(bounds.x, ys, bounds.width, ys);
				}
			}
		} else {
			// Spaces that are neither earth nor grid outline the shape of every location, in layer
			// order.
			for (TwoDLocation location : space.getLayer().orderedIterator()) {
				Shape s = view.getShape(location);
				g2.draw(s);
			}
		}
	}
}
