package ch.ethz.icr.growlab.model.geomodel;

/**
 * <code>Country</code> defines the methods available after a country has been created. It provides the plain country data object.
 */
public interface Country {

	/**
	 * This method returns the according raw data of this country.
	 *
	 * @return the according data object of the given country.
	 */
	public CountryData getData();

}
