/*
 * Configuration that can also add, remove or clear its links.
 */
package ch.ethz.icr.growlab.configuration;

public interface MutableConfiguration<P,C> extends Configuration<P,C> {

	void clear();
	
	void link(P parent, C child);
	
	void unlink(P parent, C child);
	
}
