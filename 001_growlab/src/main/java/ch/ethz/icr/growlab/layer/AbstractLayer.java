/*
 * Shared layer behaviour: a type tag, a linear search by predicate or by equality, and a listener
 * registry. Subclasses in this package call the notify methods when elements change.
 */
package ch.ethz.icr.growlab.layer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.collections15.Predicate;

public abstract class AbstractLayer<E> implements Layer<E> {

	private final Class<E> type;
	private final List<LayerListener<E>> listeners;

	protected AbstractLayer(Class<E> type) {
		this.type = type;
		// The copy-on-write list lets a listener register or unregister during a notification
		// without breaking the loop.
		this.listeners = new CopyOnWriteArrayList<LayerListener<E>>();
	}

	@Override
	public Class<E> getType() {
		return type;
	}

	@Override
	public E find(Predicate<E> predicate) {
		// Returns the first match in ordered iteration, or null when none matches.
		for (E e : orderedIterator()) {
			if (predicate.evaluate(e)) {
				return e;
			}
		}
		return null;
	}

	@Override
	public int indexOf(E element) {
		for (int i = 0; i < getNumElements(); i++) {
			if (getElement(i).equals(element)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void addLayerListener(LayerListener<E> layerListener) {
		listeners.add(layerListener);
	}

	@Override
	public void removeLayerListener(LayerListener<E> layerListener) {
		listeners.remove(layerListener);
	}

	void notifyElementAdded(E element) {
		for (LayerListener<E> listener : listeners) {
			listener.elementAdded(element);
		}
	}

	void notifyElementRemoved(E element) {
		for (LayerListener<E> listener : listeners) {
			listener.elementRemoved(element);
		}
	}

}
