package ch.ethz.icr.growlab.model.geomodel;

import ch.ethz.icr.growlab.swing.DisplayName;

/**
 * This is for GUI.
 */
public class AbstractCountry implements Country {

	private final CountryData data;

	/**
	 * Constructor.
	 *
	 * @param data the country coding data for a particular country.
	 */
	public AbstractCountry(CountryData data) {
		this.data = data;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CountryData getData() {
		return data;
	}

	/**
	 * Returns the name of the country in FIPS notation.
	 *
	 * @return the name of the country in FIPS notation.
	 */
	@DisplayName("FIPS")
	public String getFIPS() {
		// Unlike the other getters, this needs non-null data and a non-null FIPS code.
		return data.getFipsCode().toString();
	}

	/**
	 * Returns the name of the country in COW notation.
	 *
	 * @return the name of the country in COW notation.
	 */
	@DisplayName("COW")
	public String getCOW() {
		// The COW record is optional; without it both the COW code and the name are null.
		CowCountryData cowCountryData = data.getCowCountryData();
		if (cowCountryData != null) {
			return cowCountryData.getCowCode().toString();
		}

		return null;
	}

	/**
	 * Returns the full name of the country.
	 *
	 * @return the full name of the country.
	 */
	@DisplayName("Name")
	public String getName() {
		CowCountryData cowCountryData = data.getCowCountryData();
		if (cowCountryData != null) {
			return cowCountryData.getName();
		}

		return null;
	}

	/**
	 * Returns the name of the capital of the country.
	 *
	 * @return the name of the capital of the country.
	 */
	@DisplayName("Capital")
	public String getCapital() {
		// The capital record is optional as well and yields null when absent.
		CapitalData capitalData = data.getCapitalCountryData();
		if (capitalData != null) {
			return capitalData.getCapital();
		}

		return null;
	}

	@Override
	public String toString() {
		// The label follows CountryData.getName, which falls back from the name to the COW name to
		// the FIPS code.
		return data.getName();
	}

}
