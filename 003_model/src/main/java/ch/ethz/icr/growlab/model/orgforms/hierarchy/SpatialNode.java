package ch.ethz.icr.growlab.model.orgforms.hierarchy;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

/**
 * SpatialNodes represent the position of a SpatialObject in the
 * hierarchical world.
 *
 * All spatial node are attached together creating a tree structure.
 * Each spatial node has a parent and can have many children.
 * The tree starts from the root.
 */
public interface SpatialNode {

	SpatialNode getParent();

	SpatialObject getSpatialObject();

	boolean isLeaf();

	/**
	 * Return an Iterator of Children node of SpatialNode.
	 *
	 * @return list of children of SpatialNode
	 */
	Iterator getChildren();

	boolean addChild(SpatialNode spatialNode);

	boolean removeChild(SpatialNode spatialNode);

	boolean isRoot();

	/**
	 * SimpleSpatialNode marks itself modified here; both parents' child lists must be updated
	 * separately.
	 */
	void setParent(SpatialNode parent);

	SpatialNode deepCopy(Map spatialObjectsMap, SpatialNode copyParent,
			Map spatialObjectToSpatialNode);

	int getChildrenCount();

	/**
	 * In SimpleSpatialNode, this is the parent's level plus one.
	 */
	int getLevel();

	/**
	 * SimpleSpatialHierarchy compares these descendants pairwise when testing adjacency.
	 */
	Iterator getAllChildren();

	SpatialNode getTopParent();

	boolean containsChild(SpatialNode spatialNode);

	boolean isBeingModified();

	boolean isMolecule();

	void setMolecule(boolean molecule);

	boolean isAtomic();

	void setAtomic(boolean atomic);

	int getAllChildrenCount();

	Enumeration getChildrenEnumeration();

	Enumeration getAllChildrenEnum();

	int getX();

	int getY();

	SpatialObject getFounder();
	
	void setFounder(SpatialObject founder);
	
	Iterator getRandomOrderedChildren();
	
	public boolean isDirectRuled();
}
