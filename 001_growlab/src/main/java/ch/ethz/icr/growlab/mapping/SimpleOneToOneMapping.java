package ch.ethz.icr.growlab.mapping;

import ch.ethz.icr.growlab.configuration.SimpleOneToOneConfiguration;
import ch.ethz.icr.growlab.layer.Layer;
import ch.ethz.icr.growlab.space.Space;
import ch.ethz.icr.growlab.topology.OneToOneSpatialTopology;

/**
 * Implements the OneToOneMapping interface.
 * 
 * TODO: Should the information from parents also be provided here?
 * 
 * @param <E>
 *            Type of Element.
 * @param <L>
 *            Type of Location.
 */
public class SimpleOneToOneMapping<E, L> extends AbstractMutableMapping<E, L>
		implements MutableOneToOneMapping<E, L> {

	/**
	 * Constructor binds layer and space.
	 * 
	 * @param layer
	 * @param space
	 */
	public SimpleOneToOneMapping(Layer<E> layer, Space<L> space) {
		assert layer != null : "Layer cannot be null";
		assert space != null : "Space cannot be null";
		this.layer = layer;
		this.space = space;
		// Build the configuration before the topology, which receives it cast to its concrete
		// one-to-one type. Swapping the configuration type breaks that cast and the ones in the
		// accessors below.
		configuration = new SimpleOneToOneConfiguration<E, L>(layer, space);
		topology = new OneToOneSpatialTopology<E, L>(
				layer, space, (SimpleOneToOneConfiguration<E, L>) configuration);
	}

	@Override
	public L getLocation(E e) {
		// Precondition: e belongs to the layer, checked only when assertions are enabled.
		assert layer.contains(e) : "Layer does not contain element";
		SimpleOneToOneConfiguration<E, L> c = (SimpleOneToOneConfiguration<E, L>) configuration;
		return c.getChild(e);
	}

	@Override
	public E getElement(L l) {
		// Unlike getLocation, the location argument is not checked against the space.
		SimpleOneToOneConfiguration<E, L> c = (SimpleOneToOneConfiguration<E, L>) configuration;
		return c.getParent(l);
	}

}
