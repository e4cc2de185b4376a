/*
 * Draws each element of a mapping's layer into the screen cell of every location the element maps
 * to, using registered element renderers. A list of renderers sets the drawing order, and a set
 * marks which renderers are enabled. Toggling a renderer repaints the view. Each drawing call gets
 * a graphics clipped and translated to one cell.
 */
package ch.ethz.icr.growlab.view;

import ch.ethz.icr.growlab.mapping.OneToManyMapping;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Renders elements of an element layer inside the cells of a space layer.
 *
 * @param <E> The type of element.
 */
public class OneToManyMappingViewRenderer<E> extends AbstractViewRenderer {
	private final List<ElementRenderer<E>> renderers;
	private final TwoDSpaceView view;
	private final OneToManyMapping<E, TwoDLocation> mapping;
	/**
	 * Membership in this set alone decides whether draw uses a renderer.
	 */
	private final Set<ElementRenderer> enabledRenderers;

	public OneToManyMappingViewRenderer(OneToManyMapping<E, TwoDLocation> mapping, TwoDSpaceView view) {
		this.view = view;
		this.mapping = mapping;

		renderers = new ArrayList<ElementRenderer<E>>();
		enabledRenderers = new HashSet<ElementRenderer>();
	}

	@Override
	public String getName() {
		return "Mapping";
	}

	public void addRenderer(ElementRenderer<E> renderer) {
		addRenderer(renderer, true);
	}

	/**
	 * With enable false, the renderer is listed but stays disabled, and no repaint is requested.
	 */
	void addRenderer(ElementRenderer<E> renderer, boolean enable) {
		renderers.add(renderer);
		if (enable) {
			setEnabled(renderer, enable);
		}
	}

	public Iterable<ElementRenderer<E>> getRenderers() {
		return renderers;
	}

	public void draw(Graphics2D g2, Shape shape) {
		Rectangle rect = new Rectangle();

		// Renderers form the outer loop, so one renderer draws every element before the next
		// renderer starts, and later renderers paint on top.
		for (ElementRenderer<E> renderer : renderers) {
			if (enabledRenderers.contains(renderer)) {
				for (E element : mapping.getLayer().orderedIterator()) {
					for (TwoDLocation l : mapping.getLocations(element)) {
						Shape s = view.getShape(l);
						Rectangle bounds = s.getBounds();
						// The child graphics starts at the cell's top-left corner and is clipped
						// to the cell. Translating the shape by the same offset puts it at 0,0;
						// for example, a 20 by 20 cell at 60,40 becomes a 20 by 20 shape at 0,0.
						Graphics2D g3 = (Graphics2D) g2.create(bounds.x, bounds.y, bounds.width, bounds.height);
						rect.setBounds(0, 0, bounds.width, bounds.height);

						AffineTransform tx = new AffineTransform();
						tx.translate(-bounds.x, -bounds.y);
						Shape ts = tx.createTransformedShape(s);

						renderer.draw(element, g3, ts);
						// Each child graphics is released as soon as its cell has been drawn.
						g3.dispose();
					}
				}
			}
		}
	}

	public boolean isEnabled(ElementRenderer<E> renderer) {
		return enabledRenderers.contains(renderer);
	}

	public void setEnabled(ElementRenderer renderer, boolean enabled) {
		if (enabled) {
			enabledRenderers.add(renderer);
		} else {
			enabledRenderers.remove(renderer);
		}

		view.repaint();
	}
}
