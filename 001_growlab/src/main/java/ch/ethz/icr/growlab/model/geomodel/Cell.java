package ch.ethz.icr.growlab.model.geomodel;

/**
 * This interface provides basic retrieval methods for getting a reference to the actual raw data for a particular cell.
 */
public interface Cell {

	/**
	 * Returns the related raw data object for this particular cell.
	 *
	 * @return the related raw data object.
	 */
	public CellData getData();

}
