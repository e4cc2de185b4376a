/*
 * Colours each cell by its GeconCell tempav value on a heated colormap. The constructor scans all
 * cells once for the lowest and highest transformed values, and draw maps each cell into that
 * range. Cells without a GeconCell or a value stay unpainted.
 */
package ch.ethz.icr.growlab.model.geomodel.renderer;

import ch.ethz.icr.growlab.mapping.OneToOneMapping;
import ch.ethz.icr.growlab.model.geomodel.Cell;
import ch.ethz.icr.growlab.model.geomodel.GeconCell;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.view.ElementRenderer;

import com.daltevex.color.ColormapModel;
import com.daltevex.color.HeatedColormapModel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;

public class TemperatureRenderer<D extends Cell> implements ElementRenderer<D> {

	private final ColormapModel colormap = new HeatedColormapModel();

	private double min = Double.MAX_VALUE;
	private double max = -Double.MAX_VALUE;

	public TemperatureRenderer(OneToOneMapping<D, TwoDLocation> world) {
		for (D cell : world.getLayer().orderedIterator()) {
			GeconCell geconCell = cell.getData().getGeconCell();
			if (geconCell != null) {
				Double p = transform(geconCell.getTempav());
				if (p != null) {
					if (p < min)
						min = p;
					if (p > max)
						max = p;
				}
			}
		}
	}

	public String getName() {
		return "Temperature";
	}

	public void draw(D element, Graphics2D g2, Shape area) {
		Paint paint = new Color(211, 243, 255);
		if (element != null) {
			GeconCell geconCell = element.getData().getGeconCell();
			if (geconCell != null) {
				Double p = transform(geconCell.getTempav());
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

	/**
	 * Clamps every value at or below zero to 0.0, so all such cells share one colour, and keeps
	 * null as null. The constructor and draw use it the same way.
	 */
	Double transform(Double element) {
		if (element != null) {
			if (element > 0) {
				return element;
			} else {
				return 0.0;
			}
		} else {
			return null;
		}
	}

}
