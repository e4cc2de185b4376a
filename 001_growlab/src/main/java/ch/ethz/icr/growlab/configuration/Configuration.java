/*
 * Read-only view of links between parents in one layer and children in another. It offers
 * whole-set and per-item lookups, a child count, and listener registration.
 */
package ch.ethz.icr.growlab.configuration;

import ch.ethz.icr.growlab.layer.Layer;
import ch.ethz.icr.growlab.util.OrderedSet;

public interface Configuration<P,C> {

	Layer<P> getParentLayer();
	
	Layer<C> getChildLayer();
	
	OrderedSet<P> getParents();
	
	OrderedSet<C> getChildren();
	
	OrderedSet<P> getParents(C child);
	
	OrderedSet<C> getChildren(P parent);

	Integer getChildCount(P datum);
	
	void addConfigurationListener(ConfigurationListener<P,C> listener);
	
	void removeConfigurationListener(ConfigurationListener<P,C> listener);
	
}
