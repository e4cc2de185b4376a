/*
 * Declares read-only access to one geographic cell's attributes, one getter each;
 * AggregateGeconCell answers them all from its largest-area member. Boxed return types let an
 * implementation return null for a missing value.
 */
package ch.ethz.icr.growlab.model.geomodel;

/**
 * This is the pure data interface for wrapping the data objects of different geocon cell implementations.
 */
public interface GeconCell {

    /**
     * AggregateGeconCell sorts on this value, so it must be non-null there for any set of two or
     * more cells.
     */
    public Integer getAreanew();

    public String getCountry();

    public Double getCountryid();

    public Double getCvav();

    public Double getCvmax();

    public Double getCvsd();

    public Double getDistnewnew();

    public Double getDnew();

    public Double getEmean();

    public Double getEsd();

    public Double getGcplc();

    public Double getGcpmer();

    public Double getGcpnomer();

    public Double getGcpnoppp();

    public Double getGcpoilmer();

    public Double getGcpppp();

    public Integer getGreat_soil();

    /**
     * Boxed Double here, whereas CellData stores its own coordinates as primitive double.
     */
    public Double getLatitude();

    public Double getLongitude();

    public Integer getMattveg();

    public Double getPopgpw();

    public Double getPrecav();

    public Double getPrecmax();

    public Double getPrecmin();

    public Double getPrecsd();

    public Double getQuality();

    public Double getRig();

    public Double getRough();

    public Integer getSoil_unit();

    public Double getTempav();

    public Double getTempmax();

    public Double getTempmin();

    public Double getTempsd();

}
