/*
 * Contract for a named layer that draws itself inside a view port.
 */
package ch.ethz.icr.growlab.view;

import java.awt.Graphics2D;
import java.awt.Shape;

public interface ViewRenderer {

	public abstract String getName();

	public abstract void draw(Graphics2D g, Shape transformedViewPort);

}
