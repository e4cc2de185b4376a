package ch.ethz.icr.growlab.swing;

import ch.ethz.icr.growlab.configuration.Configuration;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

/**
 * A subclass of AbstractTreeTableModel using a Configuration.
 */
abstract class AbstractConfigurationTreeTableModel<P, C> extends AbstractTreeTableModel {
    /**
     * The Configuration backing this model; this class offers subclasses no accessor to it.
     */
    private Configuration<P, C> configuration;
}
