/*
 * Binds Lab to the plugin framework's Plugin; only same-package subclasses.
 */
package ch.ethz.icr.growlab.lab;

import ch.ethz.icr.growlab.model.Model;

import org.java.plugin.Plugin;

public abstract class LabPlugin<M extends Model> extends Plugin implements Lab<M> {

	LabPlugin() {
		// nothing to do
	}

}
