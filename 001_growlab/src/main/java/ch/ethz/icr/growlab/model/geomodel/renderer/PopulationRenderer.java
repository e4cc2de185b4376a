/*
 * Shades each cell by the square root of its population on a heated colormap. The scale's bounds
 * come from a single pass over the layer at construction. Draw returns early when a cell has no
 * population value.
 */
package ch.ethz.icr.growlab.model.geomodel.renderer;

import ch.ethz.icr.growlab.mapping.OneToOneMapping;
import ch.ethz.icr.growlab.model.geomodel.Cell;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.view.ElementRenderer;

import com.daltevex.color.ColormapModel;
import com.daltevex.color.HeatedColormapModel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;

public class PopulationRenderer<D extends Cell> implements ElementRenderer<D> {

	private final ColormapModel colormap = new HeatedColormapModel();

	private double min = Double.MAX_VALUE;
	private double max = -Double.MAX_VALUE;

	public PopulationRenderer(OneToOneMapping<D, TwoDLocation> world) {
		for (D cell : world.getLayer().orderedIterator()) {
			Double p = transform(cell.getData().getPopulation());
			if (p != null) {
				if (p < min)
					min = p;
				if (p > max)
					max = p;
			}
		}
	}

	public String getName() {
		return "Population";
	}

	public void draw(D element, Graphics2D g2, Shape area) {
		Paint paint = Color.lightGray;
		if (element != null) {
			Double p = transform(element.getData().getPopulation());
			// A null population paints nothing, so the area keeps whatever was drawn beneath it.
			if (p == null)
				return;
			// relative position in the range
			double s = (1 - (p - min) / (max - min));
			// Only positive populations are filled. Zero or negative counts transform to 0.0 and
			// stay unpainted even though s is computed.
			if (p > 0) {
				paint = colormap.getColor((int) ((s * (colormap.getColorCount() - 1))));
				g2.setPaint(paint);
				g2.fill(area);
			}
		}
	}

	/**
	 * Returns the square root of a positive value, 0.0 for zero or below and null for null; the
	 * constructor and draw share it.
	 */
	Double transform(Double element) {
		if (element != null) {
			if (element > 0) {
				return Math.sqrt(element);
			} else {
				return 0.0;
			}
		} else {
			return null;
		}
	}

}
