/*
 * Combines the one-to-many element lookup with link, unlink and clear operations.
 */
package ch.ethz.icr.growlab.mapping;

public interface MutableOneToManyMapping<E, L> extends OneToManyMapping<E, L>,
		MutableMapping<E, L> {
}
