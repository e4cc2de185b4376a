/*
 * Public concrete form of AbstractConfigurationTreeModel, whose constructor is package-private; it
 * adds no behavior.
 */
package ch.ethz.icr.growlab.swing;

import ch.ethz.icr.growlab.configuration.Configuration;

public class GenericConfigurationTreeModel<E, L> extends AbstractConfigurationTreeModel<E, L> {


    public GenericConfigurationTreeModel(Configuration<E, L> configuration) {
        super(configuration);
    }


}
