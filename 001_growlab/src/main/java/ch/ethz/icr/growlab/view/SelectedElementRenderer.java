/*
 * Outlines an element with a two-colour dashed border whenever the selection reports that element
 * as selected. It also repaints the given component on every selection change. Probing mode draws
 * blue over white; otherwise it draws red over a gray-blue.
 */
package ch.ethz.icr.growlab.view;

import com.daltevex.udm.selection.Selection;
import com.daltevex.udm.selection.SelectionEvent;
import com.daltevex.udm.selection.SelectionListener;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;

/**
 * Element renderer for the selected element.
 *
 * @param <E> The type of element.
 */
public class SelectedElementRenderer<E> implements ElementRenderer<E> {
	private final Selection<E> selection;
	private final BasicStroke stroke1;
	private final BasicStroke stroke2;
	private Color color1 = Color.blue;
	private Color color2 = Color.white;

	public SelectedElementRenderer(Selection<E> selection, final Component component, boolean probing) {
		this.selection = selection;

		if (probing) {
			color1 = Color.blue;
		} else {
			color1 = Color.red;
			color2 = new Color(93, 123, 153);
		}

		stroke1 = new BasicStroke(5, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 3, new float[] {3, 3}, 0);
		// Both strokes are 5 wide with dashes 3 on and 3 off. The phase of 3 shifts the second
		// stroke by one dash, so its dashes fill the gaps of the first and the two colours
		// alternate along the border.
		stroke2 = new BasicStroke(5, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 3, new float[] {3, 3}, 3);

		selection.addSelectionListener(new SelectionListener<E>() {
			@Override
			public void selectionChanged(SelectionEvent event) {
				component.repaint();
			}
		});
	}

	@Override
	public String getName() {
		return "Selection";
	}

	@Override
	public void draw(E e, Graphics2D g2, Shape shape) {
		if (selection.isSelected(e)) {
			Area area = new Area(shape);
			Stroke oldStroke = g2.getStroke();

			g2.setColor(color1);
			g2.setStroke(stroke1);
			g2.draw(area);

			g2.setColor(color2);
			g2.setStroke(stroke2);
			g2.draw(area);

			// Only the stroke is restored; the graphics colour stays at the second colour.
			g2.setStroke(oldStroke);
		}
	}
}
