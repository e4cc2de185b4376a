package ch.ethz.icr.growlab.mapping;

import ch.ethz.icr.growlab.process.Intention;

/**
 * Every mutator has an Intention counterpart that applies the same change later, when doit is
 * called.
 */
public interface MutableMapping<E, L> extends Mapping<E, L> {
	
	/**
	 * Link an element and a location.
	 * 
	 * @param e
	 * @param l
	 */
	public void link(E e, L l);

	/**
	 * Get an intention to link an element and a location.
	 * 
	 * @param e
	 * @param l
	 * @return
	 */
	public Intention getLinkIntention(E e, L l);

	/**
	 * Unlink an element from a location.
	 * 
	 * @param e
	 * @param l
	 */
	public void unlink(E e, L l);

	/**
	 * Get an intention to unlink an element from a location.
	 * 
	 * @param e
	 * @param l
	 * @return
	 */
	public Intention getUnlinkIntention(E e, L l);

	/**
	 * Clear the mapping.
	 */
	public void clear();

	/**
	 * The returned intention clears every link when performed.
	 */
	public Intention getClearIntention();

}
