/*
 * Adds per-element location lookup to the mutable one-to-many mapping contract.
 */
package ch.ethz.icr.growlab.mapping;

public interface MutableOneToOneMapping<E, L>
		extends
		OneToOneMapping<E, L>,
		MutableOneToManyMapping<E, L> {
}
