package ch.ethz.icr.growlab.model.geomodel;

/**
 * <code>CountryData</code> is a class which carries various codes which denote the exact same country.
 * This class unites the code data for the according country.
 */
public class CountryData {

	/**
	 * The id alone decides equality and the hash code.
	 */
	private final Integer id;
	private final FipsCode fipsCode;
	private final String iso2;
	private final String iso3;
	private final String name;
	private final Integer population;
	/**
	 * The COW and capital records may be null; AbstractCountry checks both before use.
	 */
	private final CowCountryData cowCountryData;
	private final CapitalData capitalData;

	/**
	 * Constructor.
	 *
	 * @param fipsCode the FIPS code.
	 * @param iso2 the ISO2 code.
	 * @param iso3 the ISO3 code.
	 */
	public CountryData(Integer id, FipsCode fipsCode, String iso2, String iso3, String name, Integer population, CowCountryData cowCountryData, CapitalData capitalData) {
		this.id = id;
		this.fipsCode = fipsCode;
		this.iso2 = iso2;
		this.iso3 = iso3;
		this.name = name;
		this.population = population;
		this.cowCountryData = cowCountryData;
		this.capitalData = capitalData;
	}

	/**
	 * Returns the FIPS code.
	 *
	 * @return the FIPS code.
	 */
	public FipsCode getFipsCode() {
		return fipsCode;
	}

	/**
	 * Returns the ISO2 code.
	 *
	 * @return the ISO2 code.
	 */
	public String getIso2() {
		return iso2;
	}

	/**
	 * Returns the ISO3 code.
	 *
	 * @return the ISO3 code.
	 */
	public String getIso3() {
		return iso3;
	}

	public CowCountryData getCowCountryData() {
		return cowCountryData;
	}

	public CapitalData getCapitalCountryData() {
		return capitalData;
	}

	/**
	 * Falls back in order: the name, then the COW name, then the FIPS code. For example, with no
	 * name and no COW record the FIPS code's string form is returned, which then requires a
	 * non-null FIPS code.
	 */
	public String getName() {
		if (name != null) {
			return name;
		} else {
			CowCountryData cowCountryData = getCowCountryData();
			if (cowCountryData != null) {
				return cowCountryData.getName();
			} else {
				return getFipsCode().toString();
			}
		}
	}

	public Integer getPopulation() {
		return population;
	}

	@Override
	public String toString() {
		// Needs a non-null FIPS code, because toString is called on it directly.
		return "CountryData{" +
			"id=" + id +
			",fips=" + fipsCode.toString() +
			",iso2=" + iso2 +
			",iso3=" + iso3 +
			",name=" + name +
			",population=" + population +
			'}';
	}

	/**
	 * Two country data objects are equal if they have the same id.
	 */
	@Override
	public boolean equals(Object o) {
		// Equality uses only the id, so two objects with different codes but the same id are
		// equal, and two objects whose ids are both null are equal too.
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()){
			return false;
		}

		CountryData that = (CountryData) o;

		return id != null ? id.equals(that.id) : that.id == null;
	}

	@Override
	public int hashCode() {
		// Null ids hash to 0, consistent with equals treating them as equal.
		return id != null ? id.hashCode() : 0;
	}
}
