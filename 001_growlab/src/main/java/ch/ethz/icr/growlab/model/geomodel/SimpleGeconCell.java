/*
 * Holds one geographic cell's attribute values as a mutable bean that implements GeconCell, with
 * one getter and setter pair per field and no logic of its own. Each setter stores the given
 * reference as is and each getter returns it. Whoever builds the cell fills it in. The renderers
 * later read gcpppp, precav, tempav and mattveg through the GeconCell interface.
 */
package ch.ethz.icr.growlab.model.geomodel;

/**
 * Every field is a boxed type that stays null until its setter runs, so a null from a getter means
 * the value was never set. The renderers check for that null and leave the cell unpainted.
 */
public class SimpleGeconCell implements GeconCell {

	/**
	 * Only areanew, great_soil, mattveg and soil_unit are Integer, and country is a String; every
	 * other field is a Double. Changing a field's type changes its getter and setter signatures,
	 * and the GeconCell interface too for members read through it.
	 */
	private Integer areanew;
	private String country;
	/**
	 * Kept apart from country; nothing here checks that the two agree.
	 */
	private Double countryid;
	private Double cvav;
	private Double cvmax;
	private Double cvsd;
	private Double distnewnew;
	private Double dnew;
	private Double emean;
	private Double esd;
	private Double gcplc;
	private Double gcpmer;
	private Double gcpnomer;
	private Double gcpnoppp;
	private Double gcpoilmer;
	private Double gcpppp;
	private Integer great_soil;
	/**
	 * Latitude and longitude are stored without any range check.
	 */
	private Double latitude;
	private Double longitude;
	private Integer mattveg;
	private Double popgpw;
	private Double precav;
	private Double precmax;
	private Double precmin;
	private Double precsd;
	private Double quality;
	private Double rig;
	private Double rough;
	private Integer soil_unit;
	private Double tempav;
	private Double tempmax;
	private Double tempmin;
	private Double tempsd;

	public Integer getAreanew() {
		return areanew;
	}

	public void setAreanew(Integer areanew) {
		this.areanew = areanew;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public Double getCountryid() {
		return countryid;
	}

	public void setCountryid(Double countryid) {
		this.countryid = countryid;
	}

	public Double getCvav() {
		return cvav;
	}

	public void setCvav(Double cvav) {
		this.cvav = cvav;
	}

	public Double getCvmax() {
		return cvmax;
	}

	public void setCvmax(Double cvmax) {
		this.cvmax = cvmax;
	}

	public Double getCvsd() {
		return cvsd;
	}

	public void setCvsd(Double cvsd) {
		this.cvsd = cvsd;
	}

	public Double getDistnewnew() {
		return distnewnew;
	}

	public void setDistnewnew(Double distnewnew) {
		this.distnewnew = distnewnew;
	}

	public Double getDnew() {
		return dnew;
	}

	public void setDnew(Double dnew) {
		this.dnew = dnew;
	}

	public Double getEmean() {
		return emean;
	}

	public void setEmean(Double emean) {
		this.emean = emean;
	}

	public Double getEsd() {
		return esd;
	}

	public void setEsd(Double esd) {
		this.esd = esd;
	}

	public Double getGcplc() {
		return gcplc;
	}

	public void setGcplc(Double gcplc) {
		this.gcplc = gcplc;
	}

	public Double getGcpmer() {
		return gcpmer;
	}

	public void setGcpmer(Double gcpmer) {
		this.gcpmer = gcpmer;
	}

	public Double getGcpnomer() {
		return gcpnomer;
	}

	public void setGcpnomer(Double gcpnomer) {
		this.gcpnomer = gcpnomer;
	}

	public Double getGcpnoppp() {
		return gcpnoppp;
	}

	public void setGcpnoppp(Double gcpnoppp) {
		this.gcpnoppp = gcpnoppp;
	}

	public Double getGcpoilmer() {
		return gcpoilmer;
	}

	public void setGcpoilmer(Double gcpoilmer) {
		this.gcpoilmer = gcpoilmer;
	}

	/**
	 * GDPRenderer reads this value, takes its square root and clamps non-positive values to 0.0
	 * before picking a colour.
	 */
	public Double getGcpppp() {
		return gcpppp;
	}

	public void setGcpppp(Double gcpppp) {
		this.gcpppp = gcpppp;
	}

	public Integer getGreat_soil() {
		return great_soil;
	}

	public void setGreat_soil(Integer great_soil) {
		this.great_soil = great_soil;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	/**
	 * SoilRenderer reads this value as a category and takes it modulo the colormap size, so
	 * different values can share a colour.
	 */
	public Integer getMattveg() {
		return mattveg;
	}

	public void setMattveg(Integer mattveg) {
		this.mattveg = mattveg;
	}

	public Double getPopgpw() {
		return popgpw;
	}

	public void setPopgpw(Double popgpw) {
		this.popgpw = popgpw;
	}

	/**
	 * RainfallRenderer reads this value, clamps non-positive values to 0.0 and otherwise uses it
	 * unchanged.
	 */
	public Double getPrecav() {
		return precav;
	}

	public void setPrecav(Double precav) {
		this.precav = precav;
	}

	public Double getPrecmax() {
		return precmax;
	}

	public void setPrecmax(Double precmax) {
		this.precmax = precmax;
	}

	public Double getPrecmin() {
		return precmin;
	}

	public void setPrecmin(Double precmin) {
		this.precmin = precmin;
	}

	public Double getPrecsd() {
		return precsd;
	}

	public void setPrecsd(Double precsd) {
		this.precsd = precsd;
	}

	public Double getQuality() {
		return quality;
	}

	public void setQuality(Double quality) {
		this.quality = quality;
	}

	public Double getRig() {
		return rig;
	}

	public void setRig(Double rig) {
		this.rig = rig;
	}

	public Double getRough() {
		return rough;
	}

	public void setRough(Double rough) {
		this.rough = rough;
	}

	public Integer getSoil_unit() {
		return soil_unit;
	}

	public void setSoil_unit(Integer soil_unit) {
		this.soil_unit = soil_unit;
	}

	/**
	 * TemperatureRenderer reads this value and clamps every non-positive value to 0.0, so all such
	 * cells get the same colour.
	 */
	public Double getTempav() {
		return tempav;
	}

	public void setTempav(Double tempav) {
		this.tempav = tempav;
	}

	public Double getTempmax() {
		return tempmax;
	}

	public void setTempmax(Double tempmax) {
		this.tempmax = tempmax;
	}

	public Double getTempmin() {
		return tempmin;
	}

	public void setTempmin(Double tempmin) {
		this.tempmin = tempmin;
	}

	public Double getTempsd() {
		return tempsd;
	}

	public void setTempsd(Double tempsd) {
		this.tempsd = tempsd;
	}


}
