/*
 * Colours each cell by its GeconCell mattveg value as a category, using a categorical colormap. No
 * range is computed, so the constructor does no work.
 */
package ch.ethz.icr.growlab.model.geomodel.renderer;

import ch.ethz.icr.growlab.mapping.OneToOneMapping;
import ch.ethz.icr.growlab.model.geomodel.Cell;
import ch.ethz.icr.growlab.model.geomodel.GeconCell;
import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.view.ElementRenderer;

import com.daltevex.color.CategoricalColormapModel;
import com.daltevex.color.ColormapModel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;

public class SoilRenderer<D extends Cell> implements ElementRenderer<D> {

	private final ColormapModel colormap = new CategoricalColormapModel();

	/**
	 * The world is accepted only so all renderers share a constructor shape; it is not used.
	 */
	public SoilRenderer(OneToOneMapping<D, TwoDLocation> world) {
	}

	public String getName() {
		return "Soil";
	}

	public void draw(D element, Graphics2D g2, Shape area) {
		Paint paint = new Color(211, 243, 255);
		if (element != null) {
			GeconCell geconCell = element.getData().getGeconCell();
			if (geconCell != null) {
				Integer p = geconCell.getMattveg();
				if (p != null) {
					// categorical value, wrapped around the available colors
					paint = colormap.getColor((int) (p % colormap.getColorCount()));
					g2.setPaint(paint);
					g2.fill(area);
				}
			}
		}
	}

}
