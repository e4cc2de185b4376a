package ch.ethz.icr.growlab.mapping;

/**
 * Adds lookup of an element's single location on top of getElement.
 */
public interface OneToOneMapping<E, L> extends OneToManyMapping<E, L> {

	/**
	 * Get the {@link Location} of {@link Element} e.
	 * @param e
	 * @return
	 */
	public L getLocation(E e);

}
