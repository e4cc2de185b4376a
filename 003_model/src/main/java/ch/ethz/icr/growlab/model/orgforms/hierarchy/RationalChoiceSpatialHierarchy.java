/*
 * Hierarchy variant whose conquest picks a target by comparing what-if resources from the
 * resources model. Lookups go through spatialObjectToSpatialNode; the three public moves resolve
 * nodes and pass the old and new parent to the inherited move, promote regroups adjacent siblings
 * under a node, and collapse only reports the objects of a node's children. deepCopy builds a
 * fresh instance whose map is filled while the root is copied; the copy shares the world and
 * adjacency map and starts with empty border maps.
 */
package ch.ethz.icr.growlab.model.orgforms.hierarchy;

import cern.jet.random.Uniform;

import ch.ethz.icr.growlab.model.orgforms.resources.SpatialyDiscountedResourcesModel;
import ch.ethz.icr.growlab.model.orgforms.space.SpaceModel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RationalChoiceSpatialHierarchy extends
		AbstractSpatialHierarchy {

	private final SpatialyDiscountedResourcesModel	resourcesModel;

	public RationalChoiceSpatialHierarchy(int worldSizeX, int worldSizeY,
			SpaceModel spaceModel,
			SpatialyDiscountedResourcesModel resourcesModel, Uniform random) {
		super(worldSizeX, worldSizeY, spaceModel, random);
		this.resourcesModel = resourcesModel;
		// Each instance, copies included, gets its own empty map, and deepCopy fills the copy's
		// map while copying the tree.
		spatialObjectToSpatialNode = new HashMap();
	}

	public final SpatialNode getRootSpatialNode() {
		return root;
	}

	/**
	 * The attacker's own node starts as the best, with its own what-if value, and only a strictly
	 * larger value replaces it, so ties keep the earlier candidate: own 5.0, then 4.0, 7.0, 7.0
	 * selects the first 7.0 node. Candidate order follows getAdjacentChildrenNodes.
	 */
	public final SpatialObject conquest(SpatialObject spatialObject,
			SpatialObject otherSpatialObject) {
		assert !spatialObject.equals(otherSpatialObject);
		SpatialNode spatialNode = (SpatialNode) spatialObjectToSpatialNode
				.get(spatialObject);
		SpatialNode otherSpatialNode = (SpatialNode) spatialObjectToSpatialNode
				.get(otherSpatialObject);
		ArrayList neighbors = getAdjacentChildrenNodes(spatialNode,
				otherSpatialNode);
		double maxR = resourcesModel.getWhatIfResources(spatialNode,
				spatialNode, otherSpatialNode);
		SpatialNode target = spatialNode;
		for (final Iterator i = neighbors.iterator(); i.hasNext();) {
			SpatialNode neighbor = (SpatialNode) i.next();
			double r = resourcesModel.getWhatIfResources(spatialNode, neighbor,
					otherSpatialNode);
			if (r > maxR) {
				maxR = r;
				target = neighbor;
			}
		}
		return target.getSpatialObject();
	}

	public final void move(final SpatialObject target,
			final SpatialObject newParent) {
		SpatialNode spatialNode = (SpatialNode) spatialObjectToSpatialNode
				.get(target);
		SpatialNode oldSpatialNode = spatialNode.getParent();
		SpatialNode newSpatialNode = (SpatialNode) spatialObjectToSpatialNode
				.get(newParent);
		move(spatialNode, oldSpatialNode, newSpatialNode);
	}

	/**
	 * Reattaches the node to its grandparent and never reads newParent; the node's parent must not
	 * be the root, whose parent is null.
	 */
	public final void moveDown(final SpatialObject target,
			final SpatialObject newParent) {
		SpatialNode spatialNode = (SpatialNode) spatialObjectToSpatialNode
				.get(target);
		SpatialNode oldSpatialNode = spatialNode.getParent();
		SpatialNode newSpatialNode = spatialNode.getParent().getParent();
		move(spatialNode, oldSpatialNode, newSpatialNode);
	}

	public final void moveTop(final SpatialObject target) {
		SpatialNode spatialNode = (SpatialNode) spatialObjectToSpatialNode
				.get(target);
		SpatialNode oldSpatialNode = spatialNode.getParent();
		SpatialNode newSpatialNode = getRootSpatialNode();
		move(spatialNode, oldSpatialNode, newSpatialNode);
	}

	/**
	 * Siblings are collected first and moved afterwards, because removing entries from the
	 * parent's child set while iterating it would break the iterator. A sibling moves only if it
	 * is adjacent and within radius: with radius 2, an adjacent sibling at distance 1.5 moves, one
	 * at 3 stays, and a non-adjacent one at 1 stays.
	 */
	public final void promote(SpatialObject spatialObject, double radius) {
		isModified = true;
		assert !writeLock;
		SpatialNode spatialNode = (SpatialNode) spatialObjectToSpatialNode
				.get(spatialObject);
		List selection = new LinkedList();
		for (final Iterator i = spatialNode.getParent().getChildren(); i
				.hasNext();) {
			SpatialNode neighbor = (SpatialNode) i.next();
			if (!neighbor.equals(spatialNode)
					&& isAdjacent(spatialNode, neighbor)) {
				double dist = spaceModel.getDistance(spatialNode, neighbor);
				if (dist <= radius) {
					selection.add(neighbor);
				}
			}
		}
		for (final Iterator i = selection.iterator(); i.hasNext();) {
			SpatialNode node = (SpatialNode) i.next();
			boolean removed = spatialNode.getParent().removeChild(node);
			assert removed : "node=" + node + ",parent="
					+ spatialNode.getParent();
			spatialNode.addChild(node);
			node.setParent(spatialNode);
		}
	}

	/**
	 * Leaves the tree untouched and returns the direct children's objects in child iteration
	 * order; a leaf gives an empty set.
	 */
	public final Set collapse(SpatialObject spatialObject) {
		SpatialNode spatialNode = getSpatialNode(spatialObject);
		Set toDelete = new LinkedHashSet();
		for (final Iterator i = spatialNode.getChildren(); i.hasNext();) {
			SpatialNode child = (SpatialNode) i.next();
			toDelete.add(child.getSpatialObject());
		}
		return toDelete;
	}

	public final SpatialNode getSpatialNode(SpatialObject spatialObject) {
		assert spatialObject != null;
		SpatialNode spatialNode = (SpatialNode) spatialObjectToSpatialNode
				.get(spatialObject);
		assert spatialNode != null;
		return spatialNode;
	}

	public final SpatialHierarchy getCurrentSpatialHierarchy() {
		return this;
	}

	/**
	 * World and adjacency map are the same objects in both instances, so changes to either show in
	 * both; the two border maps start new and empty.
	 */
	public final SpatialHierarchy deepCopy(Map spatialObjectsMap) {
		assert ensureNoNodeIsThereTwice(getRootSpatialNode(), new HashSet());
		RationalChoiceSpatialHierarchy copy = new RationalChoiceSpatialHierarchy(
				getWorldSizeX(), getWorldSizeY(), spaceModel, resourcesModel,
				getUniform());
		copy.root = root.deepCopy(spatialObjectsMap, null,
				copy.spatialObjectToSpatialNode);
		copy.world = world;
		copy.adjacencyMap = adjacencyMap;
		copy.innerBorderMap = new HashMap();
		copy.outerBorderMap = new HashMap();
		return copy;
	}

	/**
	 * Ensures all nodes are different instances.
	 */
	private boolean ensureNoNodeIsThereTwice(SpatialNode spatialNode, Set set) {
		for (final Iterator i = spatialNode.getChildren(); i.hasNext();) {
			SpatialNode child = (SpatialNode) i.next();
			boolean exist = set.contains(child);
			assert !exist : "parent=" + child.getParent() + "child=" + child
					+ ", " + set.size();
			if (exist) {
				return false;
			}
			assert spatialNode == child.getParent();
			set.add(child);
			ensureNoNodeIsThereTwice(child, set);
		}
		return true;
	}

	/**
	 * Counts map entries, meaning the nodes registered under an object, rather than walking the
	 * tree.
	 */
	public final int getSpatialNodesCount() {
		return spatialObjectToSpatialNode.size();
	}

	/**
	 * Returns an empty list when first is atomic; otherwise walks first's subtree breadth-first
	 * and keeps each non-atomic node adjacent to second. first itself is never in the result: if
	 * adjacent it is put in set beforehand, and otherwise the adjacency test drops it, which lets
	 * conquest score first on its own.
	 */
	public final ArrayList getAdjacentChildrenNodes(SpatialNode first,
			SpatialNode second) {
		LinkedHashSet set = new LinkedHashSet();
		ArrayList array = new ArrayList();
		if (!first.isAtomic()) {
			if (isAdjacent(first, second)) {
				set.add(first);
			}
			for (final Enumeration f = first.getAllChildrenEnum(); f
					.hasMoreElements();) {
				SpatialNode fNode = (SpatialNode) f.nextElement();
				if (!fNode.isAtomic() && isAdjacent(fNode, second)
						&& !set.contains(fNode)) {
					set.add(fNode);
					array.add(fNode);
				}
			}
		}
		return array;
	}

	public final boolean isBeingModified(SpatialObject spatialObject) {
		SpatialNode spatialNode = getSpatialNode(spatialObject);
		return spatialNode.isBeingModified();
	}

	public final boolean isModified() {
		return isModified;
	}

	public final void setAtomic(SpatialObject spatialObject, boolean atomic) {
		SpatialNode spatialNode = getSpatialNode(spatialObject);
		spatialNode.setAtomic(atomic);
	}

	public final String toString() {
		return new StringBuffer(getClass().getName()).append("[").append(
				writeLock).append(", ").append(
				spatialObjectToSpatialNode.size()).append(", ").append(
				getRootSpatialNode().getChildrenCount()).append("]")
				.toString();
	}
}
