package ch.ethz.icr.growlab.model.geomodel;

import ch.ethz.icr.growlab.swing.DisplayName;

/**
 * This class is for GUI purposes. It is a visual wrapper of the passed group data object.
 */
public class AbstractGroup implements Group {

	private final GroupData data;

	/**
	 * Constructor.
	 *
	 * @param data the group data of the related group data object.
	 */
	public AbstractGroup(GroupData data) {
		this.data = data;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public GroupData getData() {
		return data;
	}

	/**
	 * Returns the group id.
	 *
	 * @return the group id.
	 */
	@DisplayName("Id")
	public Integer getId() {
		// With null data the id and name getters return null instead of throwing.
		if (data != null) {
			return data.getGroupId();
		}

		return null;
	}

	/**
	 * Returns the group name.
	 *
	 * @return the group name.
	 */
	@DisplayName("Name")
	public String getName() {
		if (data != null) {
			return data.getGroupName();
		}

		return null;
	}

	@Override
	public String toString() {
		// Unlike the getters above, toString needs non-null data.
		return data.getGroupName();
	}

}
