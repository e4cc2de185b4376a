package ch.ethz.icr.growlab.model.geomodel;

/**
 * This class carries data related to a capital. A single object of this class is passed to a data creation method of the geo model.
 */
public class CapitalData {

	/**
	 * All fields are final and boxed, so any of them, including the coordinates and altitude, may
	 * be null and is stored as passed.
	 */
	private final FipsCode fipsCode;
	private final String state;
	private final String capital;
	private final Double longitude;
	private final Double latitude;
	private final Integer altitude;

	/**
	 * Constructor.
	 *
	 * @param fipsCode the FIPS code of the country, for which this capital is defined for.
	 * @param state the state code of the country related to this capital.
	 * @param capital the name of the capital.
	 * @param longitude the longitude coordinate of the capital.
	 * @param latitude the latitude coordinate of the capital.
	 * @param altitude the altitude of the capital.
	 */
	public CapitalData(FipsCode fipsCode, String state, String capital, Double longitude, Double latitude, Integer altitude) {
		this.fipsCode = fipsCode;
		this.state = state;
		this.capital = capital;
		this.longitude = longitude;
		this.latitude = latitude;
		this.altitude = altitude;
	}

	/**
	 * Returns the FIPS code related this capital.
	 *
	 * @return the FIPS code related this capital.
	 */
	public FipsCode getFipsCode() {
		return fipsCode;
	}

	/**
	 * Returns the state code related to this capital.
	 *
	 * @return the state code related to this capital.
	 */
	public String getState() {
		return state;
	}

	/**
	 * Returns the name of the capital.
	 *
	 * @return the name of the capital.
	 */
	public String getCapital() {
		// AbstractCapital and AbstractCountry show this value as the capital name.
		return capital;
	}

	/**
	 * Returns the longitude coordinate of the capital.
	 *
	 * @return the longitude coordinate of the capital.
	 */
	public Double getLongitude() {
		return longitude;
	}

	/**
	 * Returns the latitude coordinate of the capital.
	 *
	 * @return the latitude coordinate of the capital.
	 */
	public Double getLatitude() {
		return latitude;
	}

	/**
	 * Returns the altitude of the capital.
	 *
	 * @return the altitude of the capital.
	 */
	public Integer getAltitude() {
		return altitude;
	}

}
