package ch.ethz.icr.growlab.model.geomodel;

/**
 * This interface provides basic retrieval methods for getting a reference to the raw group data instance.
 */
public interface Group {

	/**
	 * Returns the raw data related to this {@link Group}.
	 *
	 * @return the related raw data.
	 */
	public GroupData getData();

}
