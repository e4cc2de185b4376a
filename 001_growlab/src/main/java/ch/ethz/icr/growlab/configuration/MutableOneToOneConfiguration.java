/*
 * Joins one-to-one lookups with link, unlink and clear.
 */
package ch.ethz.icr.growlab.configuration;

public interface MutableOneToOneConfiguration<P,C> extends OneToOneConfiguration<P,C>, MutableOneToManyConfiguration<P,C> {

}
