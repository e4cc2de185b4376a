package ch.ethz.icr.growlab.mapping;

import ch.ethz.icr.growlab.configuration.SimpleConfiguration;
import ch.ethz.icr.growlab.layer.Layer;
import ch.ethz.icr.growlab.space.Space;
import ch.ethz.icr.growlab.topology.SpatialTopology;

/**
 * Implements the Mapping interface.
 * 
 * @param <E>
 *            Type of Element.
 * @param <L>
 *            Type of Location.
 */
public class SimpleMapping<E, L> extends AbstractMutableMapping<E, L>
		implements MutableMapping<E, L> {

	/**
	 * Constructor binds layer and space.
	 * 
	 * @param layer
	 * @param space
	 */
	public SimpleMapping(Layer<E> layer, Space<L> space) {
		assert layer != null : "Layer cannot be null";
		assert space != null : "Space cannot be null";
		this.layer = layer;
		this.space = space;
		// The configuration has to exist before the topology, because the topology is built on top
		// of it. Both share the same layer and space.
		configuration = new SimpleConfiguration<E, L>(layer, space);
		topology = new SpatialTopology<E, L>(layer, space, configuration);
		assert configuration != null;
		assert topology != null;
	}

}
