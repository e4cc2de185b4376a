/*
 * Root of the spatial tree: it has no parent, no object and level 0, rejects setParent and
 * coordinate queries, and never reports being modified. Any two roots are equal and hash to 0,
 * whatever their children.
 */
package ch.ethz.icr.growlab.model.orgforms.hierarchy;

import cern.jet.random.Uniform;

import java.util.Iterator;
import java.util.Map;

public final class RootSpatialNode extends AbstractSpatialNode implements
		SpatialNode {

	public RootSpatialNode(Uniform uniform) {
		super(uniform);
	}

	public boolean isBeingModified() {
		return false;
	}

	public int getX() {
		throw new UnsupportedOperationException();
	}

	public int getY() {
		throw new UnsupportedOperationException();
	}

	public boolean isRoot() {
		return true;
	}

	public SpatialNode getParent() {
		return null;
	}

	public void setParent(SpatialNode parent) {
		throw new UnsupportedOperationException();
	}

	public SpatialObject getSpatialObject() {
		return null;
	}

	public boolean addChild(SpatialNode spatialNode) {
		return super.addChild(spatialNode);
	}

	/**
	 * Makes a new root with the same Uniform and passes it to each child's deepCopy; it does not
	 * call addChild itself, so filling the new root's child set is left to the child copies, and
	 * only their parent link is asserted.
	 */
	public SpatialNode deepCopy(Map spatialObjectsMap, SpatialNode copyParent,
			Map spatialObjectToSpatialNode) {
		SpatialNode copy = new RootSpatialNode(getUniform());
		for (final Iterator i = getChildren(); i.hasNext();) {
			SpatialNode child = (SpatialNode) i.next();
			SpatialNode childCopy = child.deepCopy(spatialObjectsMap, copy,
					spatialObjectToSpatialNode);
			assert childCopy.getParent() == copy;
		}
		return copy;
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof RootSpatialNode)) {
			return false;
		}
		return true;
	}

	public int hashCode() {
		return 0;
	}

	public String toString() {
		return new StringBuffer(getClass().getName()).append("[").append(
				"children=").append(getChildrenCount()).append("]").toString();
	}

	public int getLevel() {
		return 0;
	}
}
