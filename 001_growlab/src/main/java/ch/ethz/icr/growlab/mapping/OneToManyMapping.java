package ch.ethz.icr.growlab.mapping;

/**
 * Adds lookup of a location's single element through getElement.
 */
public interface OneToManyMapping<E, L> extends Mapping<E, L> {

	/**
	 * Get the {@link Element} in a {@link Location}.
	 * @param location
	 * @return {@link Element}
	 */
	public E getElement(L location);

}
