/*
 * Builds a mutable one-to-many mapping from a one-to-many configuration over the layer and space,
 * and a spatial topology built on that same configuration.
 */
package ch.ethz.icr.growlab.mapping;

import ch.ethz.icr.growlab.configuration.OneToManyConfiguration;
import ch.ethz.icr.growlab.configuration.SimpleOneToManyConfiguration;
import ch.ethz.icr.growlab.layer.Layer;
import ch.ethz.icr.growlab.space.Space;
import ch.ethz.icr.growlab.topology.OneToManySpatialTopology;

public class SimpleOneToManyMapping<E, L>
		extends
		AbstractMutableMapping<E, L>
		implements
		MutableOneToManyMapping<E, L> {

	/**
	 * Constructor binds layer and space.
	 * 
	 * @param layer
	 * @param space
	 */
	public SimpleOneToManyMapping(Layer<E> layer, Space<L> space) {
		assert layer != null : "Layer cannot be null";
		assert space != null : "Space cannot be null";
		this.layer = layer;
		this.space = space;
		configuration = new SimpleOneToManyConfiguration<E, L>(layer, space);
		// The cast holds because the configuration was created as a one-to-many configuration on
		// the line above.
		topology = new OneToManySpatialTopology<E, L>(layer, space,
				(OneToManyConfiguration<E, L>) configuration);
	}

	@Override
	public E getElement(L l) {
		// The cast relies on the constructor having stored a one-to-many configuration.
		OneToManyConfiguration<E, L> c = (OneToManyConfiguration<E, L>) configuration;
		return c.getParent(l);
	}

}
