package ch.ethz.icr.growlab.model.geomodel;

/**
 * This interface specifies a set of basic methods which return data objects related to an identity in the model.
 */
public interface Identity {

	/**
	 * Returns the raw identity data object related to this identity.
	 *
	 * @return the related raw data identity object.
	 */
	public IdentityData getData();

}
