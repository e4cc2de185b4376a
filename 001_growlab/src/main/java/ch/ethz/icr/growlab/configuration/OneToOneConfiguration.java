/*
 * Adds a lookup of the single child of a parent.
 */
package ch.ethz.icr.growlab.configuration;

public interface OneToOneConfiguration<P,C> extends OneToManyConfiguration<P,C> {

	C getChild(P parent);
	
}
