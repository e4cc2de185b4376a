/*
 * Callback for element additions and removals on a layer.
 */
package ch.ethz.icr.growlab.layer;

public interface LayerListener<E> {

	void elementAdded(E e);

	void elementRemoved(E e);
}
