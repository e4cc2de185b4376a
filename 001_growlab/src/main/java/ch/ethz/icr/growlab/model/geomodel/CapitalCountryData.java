/*
 * Holds a capital's FIPS code, state, name, coordinates and altitude in final fields set once by
 * the constructor, with getters returning them as stored.
 */
package ch.ethz.icr.growlab.model.geomodel;

/**
 * Package-private, so only classes in this package can use it; its fields match those of the
 * public CapitalData.
 */
class CapitalCountryData {

	private final FipsCode fipsCode;
	private final String state;
	private final String capital;
	private final Double longitude;
	private final Double latitude;
	private final Integer altitude;

	public CapitalCountryData(FipsCode fipsCode, String state, String capital, Double longitude, Double latitude, Integer altitude) {
		this.fipsCode = fipsCode;
		this.state = state;
		this.capital = capital;
		this.longitude = longitude;
		this.latitude = latitude;
		this.altitude = altitude;
	}

	public FipsCode getFipsCode() {
		return fipsCode;
	}

	public String getState() {
		return state;
	}

	public String getCapital() {
		return capital;
	}

	public Double getLongitude() {
		return longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Integer getAltitude() {
		return altitude;
	}

}
