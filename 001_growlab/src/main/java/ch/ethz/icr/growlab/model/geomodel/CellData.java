package ch.ethz.icr.growlab.model.geomodel;

/**
 * This data object contains various raw data related to a single spatial location.
 * Attributes may be <code>null</code> if they are not defined for this spatial location.
 */
public class CellData {

	private final Double population;
	private final Double avgElevation;
	private final Double minElevation;
	private final Double maxElevation;
	private final GeconCell geconCell;
	/**
	 * The coordinates are primitives and always present, unlike the boxed attributes above, which
	 * may be null.
	 */
	private final double longitude;
	private final double latitutde;

	/**
	 * Longitude precedes latitude in the parameters.
	 */
	public CellData(Double population, Double avgElevation, Double minElevation, Double maxElevation, GeconCell geconCell,
					double longitude, double latitude) {
		this.population = population;
		this.avgElevation = avgElevation;
		this.minElevation = minElevation;
		this.maxElevation = maxElevation;
		this.geconCell = geconCell;
		this.longitude = longitude;
		this.latitutde = latitude;
	}

	public Double getPopulation() {
		return population;
	}

	public Double getAvgElevation() {
		return avgElevation;
	}

	public Double getMinElevation() {
		return minElevation;
	}

	public Double getMaxElevation() {
		return maxElevation;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitutde;
	}

	public GeconCell getGeconCell() {
		return geconCell;
	}

	@Override
	public String toString() {
		// Shows only the population, as "null" when it is missing.
		return population + "";
	}

}
