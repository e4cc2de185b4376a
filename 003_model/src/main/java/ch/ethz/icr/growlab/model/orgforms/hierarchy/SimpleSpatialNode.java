package ch.ethz.icr.growlab.model.orgforms.hierarchy;

import cern.jet.random.Uniform;

import java.util.Iterator;
import java.util.Map;

/**
 * The SpatialNode is a node in a hierarchical tree. It always has a parent, and it can have children or not.
 */
public final class SimpleSpatialNode extends AbstractSpatialNode implements
		SpatialNode {

	/**
	 * equals and hashCode use only this object, so two nodes for the same object are equal. The
	 * hierarchy's map depends on there being one node per object.
	 */
	private SpatialObject spatialObject;

	private SpatialNode parent;

	/**
	 * Constructor for a new SpatialNode.
	 *
	 * @param spatialObject, a spatial entity.
	 * @param parent, a parent of this SpatialNode.
	 * @param uniform
	 */
	public SimpleSpatialNode(final SpatialObject spatialObject,
			final SpatialNode parent, final Uniform uniform) {
		super(uniform);
		assert spatialObject != null;
		assert parent != null;
		this.spatialObject = spatialObject;
		this.parent = parent;
	}

	/**
	 * @see ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialNode#isBeingModified()
	 */
	public boolean isBeingModified() {
		// Walks through every ancestor, so a marked node makes its whole subtree report modified.
		return (modified || getParent().isBeingModified());
	}
	
	/**
	 * @see ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialNode#getX()
	 */
	public int getX() {
		return spatialObject.getX();
	}
	
	/**
	 * @see ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialNode#getY()
	 */
	public int getY() {
		return spatialObject.getY();
	}
	
	/**
	 * @see ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialNode#isRoot()
	 */
	public boolean isRoot() {
		return false;
	}

	/**
	 * @see ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialNode#getParent()
	 */
	public SpatialNode getParent() {
		return parent;
	}

	/**
	 * @param parent
	 * @see ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialNode#setParent(ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialNode)
	 */
	public void setParent(final SpatialNode parent) {
		assert !isWriteLock() && !isBeingModified();
		assert !this.equals(parent) : this + ", " + parent;

		// This flag is what makes a second setParent on the same node fail its assertion.
		this.modified = true;
		this.parent = parent;
	}

	/**
	 * Returns the spatial entity of the node.
	 * @return
	 */
	public SpatialObject getSpatialObject() {
		return spatialObject;
	}

	/**
	 * @return this.getParent().getLevel() + 1;
	 */
	public int getLevel() {
		// Recurses to the root, e.g. a direct child of root is one deeper than root.
		return getParent().getLevel() + 1;
	}

	/**
	 * Compares the spatial entity.
	 *
	 * @param o
	 * @return
	 */
	public boolean equals(final Object o) {
		if (this == o)
			return true;
		if (!(o instanceof SimpleSpatialNode))
			return false;

		final SimpleSpatialNode simpleSpatialNode = (SimpleSpatialNode) o;

		if (spatialObject != null ? !spatialObject
				.equals(simpleSpatialNode.spatialObject)
				: simpleSpatialNode.spatialObject != null)
			return false;

		return true;
	}

	/**
	 * Returns result as integer given by the hashCode method from the spatial entity.
	 * @return
	 */
	public int hashCode() {
		int result;
		result = (spatialObject != null ? spatialObject.hashCode() : 0);
		return result;
	}

	/**
	 * @see ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialNode#deepCopy(java.util.Map, ch.ethz.icr.growlab.model.orgforms.hierarchy.SpatialNode, java.util.Map)
	 */
	public SpatialNode deepCopy(final Map spatialObjectsMap,
			final SpatialNode copyParent, final Map spatialObjectToSpatialNode) {
		// A missing entry yields null and trips the constructor's assertion.
		final SpatialObject spatialObject = (SpatialObject) spatialObjectsMap
				.get(this.spatialObject);
		final SpatialNode copy = new SimpleSpatialNode(spatialObject,
				copyParent, getUniform());
		copy.setAtomic(isAtomic());
		copy.setFounder((SpatialObject) spatialObjectsMap.get(getFounder()));
		copy.setMolecule(isMolecule());
		// The copy is registered and attached before its children, so each child copy gets a
		// finished parent.
		spatialObjectToSpatialNode.put(spatialObject, copy);
		copyParent.addChild(copy);
		for (Iterator iterator = getChildren(); iterator.hasNext();) {
			final SpatialNode child = (SpatialNode) iterator.next();
			final SpatialNode childCopy = child.deepCopy(spatialObjectsMap,
					copy, spatialObjectToSpatialNode);
			// This holds only when the map sends each object to an equal object.
			assert child.equals(childCopy);
			assert childCopy.getParent() == copy;
		}
		return copy;
	}

	/**
	 * Prints the spatial entity.
	 *
	 * @return
	 */
	public String toString() {
		return getClass().getName() + "[spatialObject=" + getSpatialObject()
				+ "]";
	}
}
