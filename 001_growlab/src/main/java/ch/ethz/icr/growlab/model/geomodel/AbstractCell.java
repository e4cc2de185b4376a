package ch.ethz.icr.growlab.model.geomodel;

import ch.ethz.icr.growlab.swing.DisplayName;

/**
 * This is for GUI.
 */
public class AbstractCell implements Cell {

	private final CellData data;

	/**
	 * Constructor.
	 *
	 * @param data the data.
	 */
	public AbstractCell(CellData data) {
		this.data = data;
	}

	/**
	 * Returns the longitude of the cell.
	 *
	 * @return the longitude.
	 */
	@DisplayName("Longititude")
	public Double getLongitude() {
		// Every getter returns null when no data object was given.
		if (data != null) {
			// The primitive coordinate from CellData is boxed into a Double here, so it only
			// becomes null through the missing-data branch above.
			return data.getLongitude();
		}

		return null;
	}

	/**
	 * Returns the latitude of the cell.
	 *
	 * @return the latitude.
	 */
	@DisplayName("Latitude")
	public Double getLatitude() {
		if (data != null) {
			return data.getLatitude();
		}

		return null;
	}

	/**
	 * Returns the population count of the cell.
	 *
	 * @return the population count.
	 */
	@DisplayName("Population")
	public Double getPopulation() {
		if (data != null) {
			return data.getPopulation();
		}

		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CellData getData() {
		return data;
	}

}
