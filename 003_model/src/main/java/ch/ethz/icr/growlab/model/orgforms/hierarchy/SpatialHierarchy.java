package ch.ethz.icr.growlab.model.orgforms.hierarchy;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * 
 * A spatial hierarchy contains multiple SpatialNode. A spatial hierarchy is composed by multiple node but it represents a single organization.
 * 
 * A single SpatialHierarchy represents a distinct spatial organization with its related spatial objects.
 * Each spatialNode can be a set of further spatial nodes or an actual spatial entity.
 * 
 */
public interface SpatialHierarchy {
	
	SpatialNode addSpatialObject(SpatialObject spatialObject);

	/**
	 * Looks a node up by grid coordinates instead of by object.
	 */
	SpatialNode getSpatialNode(int x, int y);

	/**
	 * radius limits the distance of the adjacent siblings that move under the object.
	 */
	void promote(SpatialObject spatialObject, double radius);

	Set collapse(SpatialObject spatialObject);

	SpatialNode getRootSpatialNode();

	/**
	 * The map sends each object of this hierarchy to the object used in the copy.
	 */
	SpatialHierarchy deepCopy(Map spatialObjectsMap);

	SpatialNode getSpatialNode(SpatialObject spatialObject);

	SpatialHierarchy getCurrentSpatialHierarchy();

	boolean isAdjacent(SpatialNode first, SpatialNode second);

	SpatialObject conquest(SpatialObject spatialObject, SpatialObject enemy);

	ArrayList getAdjacentChildrenNodes(SpatialNode first, SpatialNode second);

	void move(SpatialObject target, SpatialObject newParent);

	void moveDown(SpatialObject target, SpatialObject newParent);

	/**
	 * Re-parents the object's node directly under the root.
	 */
	void moveTop(SpatialObject target);

	boolean isBeingModified(SpatialObject spatialObject);

	void setAtomic(SpatialObject spatialObject, boolean atomic);

	/**
	 * In SimpleSpatialHierarchy, adding and promoting assert the lock is off.
	 */
	void setWriteLock(boolean writeLock);

	int getSpatialNodesCount();

	boolean isWriteLock();
	
	public Set getInnerBorder(SpatialNode node);
	
	public Set getOuterBorder(SpatialNode node);
	
	public void setMolecule(SpatialObject spatialObject, boolean molecule);
	
	public void setFounder(SpatialObject spatialObject,SpatialObject parent);

	public Set<Border> getBorder(SpatialNode node,SpatialNode neighbour);
}
