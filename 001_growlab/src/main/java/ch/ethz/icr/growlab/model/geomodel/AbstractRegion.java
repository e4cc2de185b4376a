package ch.ethz.icr.growlab.model.geomodel;

import ch.ethz.icr.growlab.swing.DisplayName;

/**
 * This class is for GUI purposes. It is a visual wrapper of the passed data object.
 */
public class AbstractRegion implements Region {

	private final RegionData data;

	/**
	 * Constructs an abstract region from the passed data object.
	 *
	 * @param data the wrapped data object.
	 */
	public AbstractRegion(RegionData data) {
		this.data = data;
	}

	/**
	 * Returns the region id.
	 *
	 * @return the region id.
	 */
	@DisplayName("Id")
	public Integer getId() {
		// Each getter returns null when the wrapper holds no data object, so id, GMI code and name
		// may all be absent.
		if (data != null) {
			return data.getId();
		}

		return null;
	}

	/**
	 * Returns the GMI code of the region.
	 *
	 * @return the GMI code of the region.
	 */
	@DisplayName("GMI")
	public String getGmi() {
		if (data != null) {
			return data.getGmi();
		}

		return null;
	}

	/**
	 * Returns the name of the region.
	 *
	 * @return the name of the region.
	 */
	@DisplayName("Name")
	public String getName() {
		if (data != null) {
			return data.getName();
		}

		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public RegionData getData() {
		// Returns the wrapped object itself, which may be null.
		return data;
	}

}
