package ch.ethz.icr.growlab.model.orgforms.hierarchy;

import java.util.Iterator;

/**
 * SpatialHierarchies interface.
 * 
 * Each SpatialHierarchies is composed by a set of SpatialHierarchy. 
 * Each SpatialHierarchy represents a distinct spatial organization with a set of SpatialObject.
 */
public interface SpatialHierarchies {

	void addSpatialHierarchy(SpatialHierarchy spatialHierarchy);

	/**
	 * The test adds one object twice and still expects four nodes in its hierarchy.
	 */
	void addSpatialObject(SpatialObject actor);

	Iterator spatialObjectsIterator();

	void step();
}
