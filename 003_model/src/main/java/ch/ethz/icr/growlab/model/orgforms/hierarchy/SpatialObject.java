package ch.ethz.icr.growlab.model.orgforms.hierarchy;

/**
 * Every entity capable of spatial positioning has the x, y and step() methods.
 *
 * Take a look at SpatialNode javadoc for further details about how spatial
 * objects are placed in the hierarchy.
 *
 */
public interface SpatialObject {
	/**
	 * SimpleSpatialNode reports these coordinates as its own position.
	 */
	int getX();

	int getY();

	SpatialObject step();
}
