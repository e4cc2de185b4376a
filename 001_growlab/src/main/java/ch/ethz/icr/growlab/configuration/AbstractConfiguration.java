/*
 * Base for configurations that link items of a parent layer to items of a child layer. It holds
 * both layers and a list of listeners. Subclasses call notifyLinkAdded or notifyLinkRemoved after
 * they change a link, and every registered listener is told in list order.
 */
package ch.ethz.icr.growlab.configuration;

import ch.ethz.icr.growlab.layer.Layer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractConfiguration<P,C> implements Configuration<P,C> {

	/**
	 * Copy-on-write, so a listener can add or remove listeners while a notification loop runs; the
	 * loop keeps walking the list as it was when it began.
	 */
	private final List<ConfigurationListener<P,C>> listeners = new CopyOnWriteArrayList<>();
	
	final Layer<P> parentLayer;
	final Layer<C> childLayer;
	
	AbstractConfiguration(final Layer<P> parentLayer, final Layer<C> childLayer) {
		this.parentLayer = parentLayer;
		this.childLayer = childLayer;
	}
	
	@Override
	public Layer<C> getChildLayer() {
		return childLayer;
	}

	@Override
	public Layer<P> getParentLayer() {
		return parentLayer;
	}

	@Override
	public void addConfigurationListener(final ConfigurationListener<P,C> listener) {
		this.listeners.add(listener);
	}

	@Override
	public void removeConfigurationListener(final ConfigurationListener<P,C> listener) {
		this.listeners.remove(listener);
	}
	
	void notifyLinkAdded(final P from, final C to) {
		for (final ConfigurationListener<P,C> listener : listeners) { listener.linkAdded(from, to); }
	}
	
	void notifyLinkRemoved(final P from, final C to) {
		for (final ConfigurationListener<P,C> listener : listeners) { listener.linkRemoved(from, to); }
	}
	
}
