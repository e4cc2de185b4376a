package ch.ethz.icr.growlab.model.geomodel;

import ch.ethz.icr.growlab.swing.DisplayName;

/**
 * This is for GUI.
 */
public class AbstractCapital implements Capital {

	private final CapitalData data;

	/**
	 * Constructor.
	 *
	 * @param data the data.
	 */
	public AbstractCapital(CapitalData data) {
		this.data = data;
	}

	/**
	 * Returns the name of the capital.
	 *
	 * @return the name.
	 */
	@DisplayName("Name")
	public String getName() {
		// A wrapper built around null data returns null for the name here rather than throwing.
		if (data != null) {
			return data.getCapital();
		}

		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CapitalData getData() {
		return data;
	}

}
