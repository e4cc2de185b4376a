package ch.ethz.icr.growlab.model.geomodel;

/**
 * Represents the data of a single region.
 */
public class RegionData {

	/**
	 * All fields are final and may be null. Equality is by reference, as Object's equals is not
	 * overridden.
	 */
	private final Integer id;
    private final String gmi;
    private final String name;

    /**
     * Constructs region data.
     *
     * @param id the region id.
     * @param gmi the GMI code of the region.
     * @param name the name of the region.
     */
    public RegionData(Integer id, String gmi, String name) {
    	// Values are stored as given, without checks.
    	this.id = id;
        this.gmi = gmi;
        this.name = name;
    }

    /**
     * Returns the region id.
     *
     * @return the region id.
     */
    public Integer getId() {
    	return id;
	}

	/**
	 * Returns the GMI code of the region.
	 *
	 * @return the GMI code of the region.
	 */
    public String getGmi() {
        return gmi;
    }

    /**
     * Returns the name of the region.
     *
     * @return the name of the region.
     */
    public String getName() {
        return name;
    }

}
