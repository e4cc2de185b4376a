/*
 * Draws each element of a one-to-one mapping's layer inside the screen cell of its single
 * location, using a named set of element renderers. Renderers are kept in a list that fixes the
 * drawing order and a set that marks the enabled ones. Enabling or disabling a renderer repaints
 * the view. Drawing hands each renderer a graphics and shape local to one cell.
 */
package ch.ethz.icr.growlab.view;

import ch.ethz.icr.growlab.mapping.OneToOneMapping;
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
public class OneToOneMappingViewRenderer<E> extends AbstractViewRenderer {
	private final List<ElementRenderer<E>> renderers;
	private final TwoDSpaceView view;
	private final OneToOneMapping<E, TwoDLocation> mapping;
	private final Set<ElementRenderer> enabledRenderers;
	/**
	 * Label returned by getName.
	 */
	private final String name;

	public OneToOneMappingViewRenderer(String name, OneToOneMapping<E, TwoDLocation> mapping, TwoDSpaceView view) {
		this.name = name;
		this.view = view;
		this.mapping = mapping;

		renderers = new ArrayList<ElementRenderer<E>>();
		enabledRenderers = new HashSet<ElementRenderer>();
	}

	/**
	 * Each renderer passed here is added and enabled in argument order, and each one triggers a
	 * repaint.
	 */
	public OneToOneMappingViewRenderer(String name, OneToOneMapping<E, TwoDLocation> mapping, TwoDSpaceView view, ElementRenderer<E>... renderers) {
		this(name, mapping, view);
		addRenderers(renderers);
	}

	@Override
	public String getName() {
		return name;
	}

	public void addRenderer(ElementRenderer<E> renderer) {
		addRenderer(renderer, true);
	}

	void addRenderers(ElementRenderer<E>... renderers) {
		for (ElementRenderer<E> er : renderers) {
			addRenderer(er, true);
		}
	}

	/**
	 * With enable false, the renderer is stored but not enabled, and no repaint happens.
	 */
	public void addRenderer(ElementRenderer<E> renderer, boolean enable) {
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

		// Renderers are the outer loop, so each renderer covers all elements before the next one
		// paints over them.
		for (ElementRenderer<E> renderer : renderers) {
			if (enabledRenderers.contains(renderer)) {
				for (E element : mapping.getLayer().orderedIterator()) {
					TwoDLocation location = mapping.getLocation(element);
					// Elements the mapping gives no location are skipped.
					if (location != null) {
						Shape s = view.getShape(location);
						Rectangle bounds = s.getBounds();
						// The graphics is clipped to the cell and its origin moved to the cell's
						// corner. The shape is shifted by the same amount, so renderers work in
						// cell-local coordinates starting at 0,0.
						Graphics2D g3 = (Graphics2D) g2.create(bounds.x, bounds.y, bounds.width, bounds.height);
						rect.setBounds(0, 0, bounds.width, bounds.height);

						AffineTransform tx = new AffineTransform();
						tx.translate(-bounds.x, -bounds.y);
						Shape ts = tx.createTransformedShape(s);

						renderer.draw(element, g3, ts);
						g3.dispose();
					}
				}
			}
		}
	}

	public boolean isEnabled(ElementRenderer<E> renderer) {
		return enabledRenderers.contains(renderer);
	}

	/**
	 * Every call repaints, whether or not membership in the set actually changed.
	 */
	public void setEnabled(ElementRenderer renderer, boolean enabled) {
		if (enabled) {
			enabledRenderers.add(renderer);
		} else {
			enabledRenderers.remove(renderer);
		}

		view.repaint();
	}
}
