package ch.ethz.icr.growlab.model.geomodel;

/**
 * This object carries the COW code, name and abbreviation of a country.
 */
public class CowCountryData {

	/**
	 * Immutable; fields are set only in the constructor.
	 */
	private final CowCode cowCode;
	private final String name;
	private final String abbreviation;

	/**
	 * Constructor.
	 *
	 * @param cowCode the COW code.
	 * @param name the COW name.
	 * @param abbreviation the COW abbreviation.
	 */
	public CowCountryData(CowCode cowCode, String name, String abbreviation) {
		// AbstractCountry calls toString on the COW code whenever this record exists, so the code
		// needs to be non-null there.
		this.cowCode = cowCode;
		this.name = name;
		this.abbreviation = abbreviation;
	}

	/**
	 * Returns the COW code.
	 *
	 * @return the cow code.
	 */
	public CowCode getCowCode() {
		return cowCode;
	}

	/**
	 * Returns the COW name.
	 *
	 * @return the COW name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the COW abbreviation.
	 *
	 * @return the COW abbreviation.
	 */
	public String getAbbreviation() {
		return abbreviation;
	}

}
