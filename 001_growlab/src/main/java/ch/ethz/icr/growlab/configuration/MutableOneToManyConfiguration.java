/*
 * Joins the single-parent lookup with link, unlink and clear.
 */
package ch.ethz.icr.growlab.configuration;

public interface MutableOneToManyConfiguration<P,C> extends OneToManyConfiguration<P,C>, MutableConfiguration<P,C> {

}
