/*
 * Pairs two hierarchies of one kind, rational-choice or simple as the constructor flag picks, as a
 * current and a future copy. Queries such as node lookup, borders, adjacency, conquest and
 * collapse read current, while additions, promotion, moves and the atomic, founder and molecule
 * setters change future. deepCopy swaps them: the locked future becomes current and a deep copy of
 * it becomes the new future, so changes made during a step show in queries only after the next
 * deepCopy.
 */
package ch.ethz.icr.growlab.model.orgforms.hierarchy;

import cern.jet.random.Uniform;

import ch.ethz.icr.growlab.model.orgforms.resources.SpatialyDiscountedResourcesModel;
import ch.ethz.icr.growlab.model.orgforms.space.SpaceModel;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public final class DoubleBufferedSpatialHierarchy implements SpatialHierarchy {

	private SpatialHierarchy	current;

	private SpatialHierarchy	future;

	public DoubleBufferedSpatialHierarchy(int worldSizeX, int worldSizeY,
			SpaceModel spaceModel, boolean rational,
			SpatialyDiscountedResourcesModel resourcesModel, Uniform random) {
		// Both buffers are built from the same arguments, so the swap in deepCopy always pairs
		// hierarchies of the same kind.
		if (rational) {
			current = new RationalChoiceSpatialHierarchy(worldSizeX,
					worldSizeY, spaceModel, resourcesModel, random);
			future = new RationalChoiceSpatialHierarchy(worldSizeX, worldSizeY,
					spaceModel, resourcesModel, random);
		} else {
			current = new SimpleSpatialHierarchy(worldSizeX, worldSizeY,
					spaceModel, random);
			future = new SimpleSpatialHierarchy(worldSizeX, worldSizeY,
					spaceModel, random);
		}
	}

	public final SpatialNode getSpatialNode(int x, int y) {
		return current.getSpatialNode(x, y);
	}

	public final Set getInnerBorder(SpatialNode parent) {
		return current.getInnerBorder(parent);
	}

	public final Set getOuterBorder(SpatialNode parent) {
		return current.getOuterBorder(parent);
	}

	public final synchronized SpatialNode addSpatialObject(
			SpatialObject spatialObject) {
		return future.addSpatialObject(spatialObject);
	}

	public final synchronized void promote(SpatialObject spatialObject,
			double radius) {
		future.promote(spatialObject, radius);
	}

	/**
	 * Decided on current, so moves already made to future in the same step do not affect the
	 * choice.
	 */
	public final SpatialObject conquest(SpatialObject spatialObject,
			SpatialObject otherSpatialObject) {
		return current.conquest(spatialObject, otherSpatialObject);
	}

	public final synchronized Set collapse(SpatialObject spatialObject) {
		return current.collapse(spatialObject);
	}

	public final void move(SpatialObject target, SpatialObject newParent) {
		future.move(target, newParent);
	}

	public final void moveDown(SpatialObject target, SpatialObject newParent) {
		future.moveDown(target, newParent);
	}

	public final void moveTop(SpatialObject spatialObject) {
		future.moveTop(spatialObject);
	}

	public final synchronized SpatialNode getRootSpatialNode() {
		return current.getRootSpatialNode();
	}

	public final synchronized SpatialNode getSpatialNode(
			SpatialObject spatialObject) {
		return current.getSpatialNode(spatialObject);
	}

	/**
	 * The lock is set before the swap so the published hierarchy refuses writes through its
	 * assertions; the new future is copied from it with objects remapped through
	 * spatialObjectsMap, and the assertions require equal counts and an unlocked copy. Returns the
	 * hierarchy that is now current.
	 */
	public final synchronized SpatialHierarchy deepCopy(Map spatialObjectsMap) {
		future.setWriteLock(true);
		current = future;
		future = current.deepCopy(spatialObjectsMap);
		assert current.getRootSpatialNode().getChildrenCount() == future
				.getRootSpatialNode().getChildrenCount();
		assert current.getSpatialNodesCount() == future.getSpatialNodesCount() : current
				.getSpatialNodesCount()
				+ ", " + future.getSpatialNodesCount();
		assert current.isWriteLock();
		assert !future.isWriteLock();
		return current;
	}

	public final synchronized SpatialHierarchy getCurrentSpatialHierarchy() {
		return current;
	}

	public final boolean isAdjacent(SpatialNode first, SpatialNode second) {
		return current.isAdjacent(first, second);
	}

	public Set<Border> getBorder(SpatialNode node, SpatialNode otherNode) {
		return current.getBorder(node, otherNode);
	}

	public final ArrayList getAdjacentChildrenNodes(SpatialNode first,
			SpatialNode second) {
		return current.getAdjacentChildrenNodes(first, second);
	}

	/**
	 * Answered from future, the side that receives changes.
	 */
	public final boolean isBeingModified(SpatialObject spatialObject) {
		return future.isBeingModified(spatialObject);
	}

	public final void setAtomic(SpatialObject spatialObject, boolean atomic) {
		future.setAtomic(spatialObject, atomic);
	}

	public final void setFounder(SpatialObject spatialObject,
			SpatialObject founder) {
		future.setFounder(spatialObject, founder);
	}

	public final void setMolecule(SpatialObject spatialObject, boolean molecule) {
		future.setMolecule(spatialObject, molecule);
	}

	public final int getSpatialNodesCount() {
		return current.getSpatialNodesCount();
	}

	/**
	 * Both write-lock methods act on future, not on the current side that queries see.
	 */
	public final boolean isWriteLock() {
		return future.isWriteLock();
	}

	public final void setWriteLock(boolean b) {
		future.setWriteLock(b);
	}

	public final String toString() {
		return new StringBuffer(getClass().getName()).append("[")
				.append(this.current.toString()).append(", ").append(
						this.future.toString()).append("]").toString();
	}
}
