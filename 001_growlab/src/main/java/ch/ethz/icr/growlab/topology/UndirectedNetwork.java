package ch.ethz.icr.growlab.topology;

import ch.ethz.icr.growlab.layer.Layer;

/**
 * A network of symmetric bonds, stored as a pair of opposite links: whoever bonds two nodes links
 * them in both directions, as TopologyHelper.populateRandomNetwork does.
 */
public class UndirectedNetwork<E> extends DirectedNetwork<E> {

    public UndirectedNetwork(Layer<E> layer) {
        super(layer);
    }
}
