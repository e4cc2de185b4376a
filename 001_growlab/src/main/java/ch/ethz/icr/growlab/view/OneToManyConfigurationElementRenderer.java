package ch.ethz.icr.growlab.view;

import ch.ethz.icr.growlab.configuration.OneToManyConfiguration;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Renders an element by using its parent in a configuration.
 *
 * @param <E> The type of element in the substrate layer.
 * @param <L> The type of element in the mapped layer.
 */
public class OneToManyConfigurationElementRenderer<E, L> implements ElementRenderer<L> {
	private final OneToManyConfiguration<E, L> configuration;
	private final Coloring<E> coloring;

	public OneToManyConfigurationElementRenderer(OneToManyConfiguration<E, L> configuration, Coloring<E> coloring) {
		this.configuration = configuration;
		this.coloring = coloring;
	}

	@Override
	public String getName() {
		return "Configuration";
	}

	/**
	 * The shape is colored by the parent element in the configuration, not by o itself. A null
	 * fill or outline color skips that pass.
	 */
	public void draw(L o, Graphics2D g2, Shape shape) {
		E element = configuration.getParent(o);

		Color fillColor = coloring.getFillColor(element);
		if (fillColor != null) {
			g2.setColor(fillColor);
			g2.fill(shape);
		}

		Color outlineColor = coloring.getOutlineColor(element);
		if (outlineColor != null) {
			g2.setColor(outlineColor);
			g2.draw(shape);
		}
	}

	/**
	 * Supplies colors per substrate element. Either method may return null to leave the shape
	 * unfilled or unoutlined.
	 */
	public static interface Coloring<E> {
		Color getFillColor(E element);
		Color getOutlineColor(E element);
	}
}
