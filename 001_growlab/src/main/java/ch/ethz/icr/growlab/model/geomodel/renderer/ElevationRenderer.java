/*
 * Colours each cell by its average elevation on a heated colormap. The constructor scans the layer
 * once to fix min and max, and draw places each value within that fixed range. Elevations that
 * change later do not move the scale.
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

public class ElevationRenderer<D extends Cell> implements ElementRenderer<D> {

	private final ColormapModel colormap = new HeatedColormapModel();

	/**
	 * These start at opposite extremes so the first non-null elevation replaces both.
	 */
	private double min = Double.MAX_VALUE;
	private double max = -Double.MAX_VALUE;

	public ElevationRenderer(OneToOneMapping<D, TwoDLocation> world) {
		for (D cell : world.getLayer().orderedIterator()) {
			Double p = cell.getData().getAvgElevation();
			if (p != null) {
				if (p < min)
					min = p;
				if (p > max)
					max = p;
			}
		}
	}

	public String getName() {
		return "Elevation";
	}

	public void draw(D element, Graphics2D g2, Shape area) {
		Paint paint = new Color(211, 243, 255);
		if (element != null) {
			Double p = element.getData().getAvgElevation();
			if (p != null) {
				// relative position in the range
				double s = (1 - (p - min) / (max - min));
				paint = colormap.getColor((int) ((s * (colormap.getColorCount() - 1))));
				g2.setPaint(paint);
				g2.fill(area);
			}
		}
	}

}
