/*
 * Defines the contract for Swing views of a two-dimensional space: cell shapes, world bounds,
 * conversion between world and screen coordinates, and an ordered list of renderers that can be
 * switched on and off. It also keeps view listeners, which subclasses fire through
 * notifySpaceViewChanged.
 */
package ch.ethz.icr.growlab.view;

import ch.ethz.icr.growlab.space.twod.TwoDLocation;
import ch.ethz.icr.growlab.space.twod.TwoDSpace;

import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public abstract class TwoDSpaceView extends JComponent {

	private final List<Listener> listeners = new ArrayList<>();

	protected TwoDSpaceView() {
	}
	
	public abstract Shape getShape(TwoDLocation location);

	public abstract Shape getShape(int x, int y);

	public abstract TwoDSpace<TwoDLocation> getSpace();

	public abstract int getWorldX1();

	public abstract int getWorldY1();

	public abstract int getWorldX2();

	public abstract int getWorldY2();

	public abstract int getWorldWidth();

	public abstract int getWorldHeight();

	public abstract int worldToScreenX(int worldX, int worldY);

	public abstract int worldToScreenY(int worldX, int worldY);

	public abstract int screenToWorldX(int screenX, int screenY);

	public abstract int screenToWorldY(int screenX, int screenY);

	public abstract void addRenderers(ViewRenderer... renderers);

	public abstract void addRenderer(ViewRenderer renderer);

	public abstract void addRenderer(ViewRenderer renderer, boolean enabled);

	public abstract List<ViewRenderer> getRenderers();

	public abstract boolean isEnabled(ViewRenderer renderer);

	public abstract void setEnabled(ViewRenderer renderer, boolean enabled);

	public void addSpaceViewListener(Listener listener) {
		listeners.add(listener);
	}

	/**
	 * Calls listeners in registration order on the calling thread.
	 */
	protected void notifySpaceViewChanged() {
		for (Listener listener : listeners) {
			listener.spaceViewChanged();
		}
	}

	public interface Listener {
		public void spaceViewChanged();
	}

}
