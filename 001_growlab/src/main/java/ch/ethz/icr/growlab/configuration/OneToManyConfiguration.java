/*
 * Adds a lookup of the single parent of a child.
 */
package ch.ethz.icr.growlab.configuration;

public interface OneToManyConfiguration<P,C> extends Configuration<P,C> {

	P getParent(C child);
	
}
