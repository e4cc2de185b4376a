package ch.ethz.icr.growlab.model.geomodel;

import ch.ethz.icr.growlab.swing.DisplayName;

/**
 * This is for GUI.
 */
public class AbstractIdentity implements Identity {

	private final IdentityData data;

	/**
	 * Constructor.
	 *
	 * @param data the identity constraints for a particular identity.
	 */
	public AbstractIdentity(IdentityData data) {
		this.data = data;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IdentityData getData() {
		return data;
	}

	/**
	 * Returns the id.
	 *
	 * @return the id.
	 */
	@DisplayName("Id")
	public Integer getId() {
		// With null data the id and name getters return null.
		if (data != null) {
			return data.getId();
		}

		return null;
	}

	/**
	 * Returns the short name.
	 *
	 * @return the short name.
	 */
	@DisplayName("Name")
	public String getName() {
		if (data != null) {
			return data.getShortname();
		}

		return null;
	}

	@Override
	public String toString() {
		// Unlike the getters, toString has no null check on the wrapped data.
		return data.getShortname();
	}

}
