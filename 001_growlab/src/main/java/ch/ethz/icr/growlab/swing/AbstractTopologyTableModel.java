/*
 * Holds a Topology for a Swing TreeModel; subclasses must supply the TreeModel methods themselves.
 */
package ch.ethz.icr.growlab.swing;

import ch.ethz.icr.growlab.topology.Topology;

import javax.swing.tree.TreeModel;

abstract class AbstractTopologyTableModel<E> implements TreeModel {
    private final Topology<E> topology;

    public AbstractTopologyTableModel(Topology<E> topology) {
        this.topology = topology;
    }
}
