package ch.ethz.icr.growlab.model.geomodel;

/**
 * This interface provides basic retrieval methods for getting a reference to the raw data instance.
 */
public interface Region {

	/**
	 * Returns the raw data related to this particular region.
	 *
	 * @return the related raw data.
	 */
	public RegionData getData();

}
