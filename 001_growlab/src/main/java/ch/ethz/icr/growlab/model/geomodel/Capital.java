package ch.ethz.icr.growlab.model.geomodel;

/**
 * This interface defines a basic set of capabilities for a data wrapper type related to capitals.
 */
public interface Capital {

	/**
	 * Returns the underlying raw data for this capital.
	 *
	 * @return the underlying raw data.
	 */
	public CapitalData getData();

}
