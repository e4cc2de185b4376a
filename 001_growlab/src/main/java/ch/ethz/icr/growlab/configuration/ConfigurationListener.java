/*
 * Callback for link changes, given the parent and child involved.
 */
package ch.ethz.icr.growlab.configuration;

public interface ConfigurationListener<P,C> {

	void linkAdded(P parent, C child);
	
	void linkRemoved(P parent, C child);
	
}
