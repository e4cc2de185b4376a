/*
 * Keeps a tree of spatial nodes under one root, plus a map from each spatial object to its single
 * node, so that operations can look nodes up by object. New objects enter as direct children of
 * the root. promote, move, moveDown and moveTop then reparent nodes: they detach a node from its
 * old parent, attach it to the new one and reset its parent link. Adjacency is measured through
 * the injected space model over whole subtrees, and conquest combines it with the shared random
 * generator to pick a target. deepCopy rebuilds the tree and the map for a copied set of objects.
 */
package ch.ethz.icr.growlab.model.orgforms.hierarchy;

import cern.jet.random.Uniform;

import ch.ethz.icr.growlab.model.orgforms.space.SpaceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SimpleSpatialHierarchy extends AbstractSpatialHierarchy {
	/**
	 * Set to true by move and promote and never cleared in this class, so it reports whether any
	 * reparenting has ever happened.
	 */
	private boolean isModified;

	/**
	 * Checked only through asserts in addSpatialObject and promote, so it has an effect only when
	 * assertions are enabled.
	 */
	private boolean writeLock;

	/**
	 * Not final because deepCopy swaps in a copied root after the copy's constructor has built its
	 * own.
	 */
	private SpatialNode root;

	/**
	 * Maps any SpatialObject to its one and only node. Each object has one node,
	 * having multiple nodes representing that same object is forbidden.
	 */
	private final Map spatialObjectToSpatialNode;

	int level;

	/**
	 * Shared with every node created here and used for the random draw in conquest.
	 */
	private final Uniform uniform;

	public SimpleSpatialHierarchy(final int worldSizeX, final int worldSizeY,
			SpaceModel spaceModel, final Uniform uniform) {
		super(worldSizeX, worldSizeY, spaceModel, uniform);
		this.uniform = uniform;
		writeLock = false;
		root = new RootSpatialNode(uniform);
		spatialObjectToSpatialNode = new HashMap();
	}

	/**
	 * @see ch.ethz.icr.growlab.model.orgforms.hierarchy.AbstractSpatialHierarchy#setWriteLock(boolean)
	 */
	public final void setWriteLock(final boolean writeLock) {
		this.writeLock = writeLock;
		// enforceWriteLock always returns true, so this assert only walks the tree and never fails
		// by itself.
		assert enforceWriteLock(root);
	}

	public final boolean isWriteLock() {
		return writeLock;
	}

	/**
	 * Recurses depth-first over every descendant and returns true so it can run inside an assert.
	 */
	private boolean enforceWriteLock(SpatialNode spatialNode) {
		for (Iterator iterator = spatialNode.getChildren(); iterator.hasNext();) {
			SpatialNode child = (SpatialNode) iterator.next();
			enforceWriteLock(child);
		}
		return true;
	}

	public final SpatialNode addSpatialObject(SpatialObject spatialObject) {
		assert !this.writeLock;
		SpatialNode spatialNode = new SimpleSpatialNode(spatialObject, root,
				uniform);
		root.addChild(spatialNode);
		// Registering the node here is what later lookups by object in conquest, move and
		// getSpatialNode rely on; an object that was never added yields a null node there.
		spatialObjectToSpatialNode.put(spatialObject, spatialNode);
		return spatialNode;
	}

	public final SpatialNode getRootSpatialNode() {
		return root;
	} 

	public final SpatialObject conquest(final SpatialObject spatialObject,
			final SpatialObject enemy) {
		assert !spatialObject.equals(enemy);

		final SpatialNode spatialNode = (SpatialNode) spatialObjectToSpatialNode
				.get(spatialObject);
		final SpatialNode enemySpatialNode = (SpatialNode) spatialObjectToSpatialNode
				.get(enemy);

		// Collects children of the attacker's subtree that border the enemy; the attacker node
		// itself is never put in the returned list.
		final ArrayList neighbors = getAdjacentChildrenNodes(spatialNode,
				enemySpatialNode);
		SpatialNode target = spatialNode;
		// With 3 candidates, nextIntFromTo(0, 2) picks each index with equal chance; with none,
		// the attacker itself remains the target.
		if (neighbors.size() > 1) {
			// a random neighbour is drawn and becomes the target
			target = (SpatialNode) neighbors.get(uniform.nextIntFromTo(0,
					neighbors.size() - 1));
		} else if (neighbors.size() == 1) {
			target = (SpatialNode) neighbors.get(0);
		}

		return target.getSpatialObject();
	}

	public final void move(final SpatialObject target,
			final SpatialObject newParent) {

		final SpatialNode spatialNode = (SpatialNode) spatialObjectToSpatialNode
				.get(target);
		final SpatialNode oldSpatialNode = spatialNode.getParent();
		final SpatialNode newSpatialNode = (SpatialNode) spatialObjectToSpatialNode
				.get(newParent);

		move(spatialNode, oldSpatialNode, newSpatialNode);
	}

	public final void moveDown(final SpatialObject target, final SpatialObject newParent) {

		final SpatialNode spatialNode = (SpatialNode) spatialObjectToSpatialNode
				.get(target);
		final SpatialNode oldSpatialNode = spatialNode.getParent();
		// Moves the target up to its grandparent, so the target's parent must not be the root.
		final SpatialNode newSpatialNode = spatialNode.getParent().getParent();

		move(spatialNode, oldSpatialNode, newSpatialNode);
	}	

	public final void moveTop(final SpatialObject target) {
		final SpatialNode spatialNode = (SpatialNode) spatialObjectToSpatialNode
				.get(target);
		final SpatialNode oldSpatialNode = spatialNode.getParent();
		final SpatialNode newSpatialNode = getRootSpatialNode();

		move(spatialNode, oldSpatialNode, newSpatialNode);
	}

	/**
	 * Callers must pass the target's current parent as oldParent, otherwise the removal fails the
	 * assert below.
	 */
	final void move(final SpatialNode target, final SpatialNode oldParent,
			final SpatialNode newParent) {
		isModified = true;
		assert target != null;
		assert oldParent != null;
		assert newParent != null;
		assert !newParent.equals(target);

		final boolean removed = oldParent.removeChild(target);
		final boolean added = newParent.addChild(target);
		// Runs after the child lists are updated; setParent asserts that the node is neither
		// write-locked nor being modified.
		target.setParent(newParent);

		assert newParent.containsChild(target);
		assert !oldParent.containsChild(target);
		assert target.getParent().equals(newParent);

		assert removed;
		assert added;
	}

	public final void promote(final SpatialObject spatialObject,
			final double radius) {
		isModified = true;
		assert !this.writeLock;

		final SpatialNode spatialObjectNode = (SpatialNode) spatialObjectToSpatialNode
				.get(spatialObject);

		// Candidates are gathered first and moved afterwards, so the parent's child collection
		// does not change while it is being iterated.
		final List selection = new LinkedList();

		for (Iterator iterator = spatialObjectNode.getParent().getChildren(); iterator
				.hasNext();) {
			final SpatialNode neighbor = (SpatialNode) iterator.next();
			if (!neighbor.equals(spatialObjectNode)) {
				if (isAdjacent(spatialObjectNode, neighbor)) {
					final double dist = spaceModel.getDistance(
							spatialObjectNode, neighbor);
					if (dist <= radius) {
						selection.add(neighbor);
					}
				}
			}
		}

		// Each selected sibling is detached from the shared parent and hung under the promoted
		// node, which keeps its own place in the tree.
		for (Iterator iterator = selection.iterator(); iterator.hasNext();) {
			final SpatialNode node = (SpatialNode) iterator.next();
			final boolean removed = spatialObjectNode.getParent()
					.removeChild(node);
			assert removed : "node=" + node + ",parent="
					+ spatialObjectNode.getParent();
			spatialObjectNode.addChild(node);
			node.setParent(spatialObjectNode);
		}
	}

	/**
	 * Returns the objects of the direct children in iteration order; the tree itself is left
	 * unchanged.
	 */
	public final Set collapse(final SpatialObject spatialObject) {
		final SpatialNode spatialNode = getSpatialNode(spatialObject);
		final Set toDelete = new LinkedHashSet();
		for (Iterator iterator = spatialNode.getChildren(); iterator.hasNext();) {
			final SpatialNode child = (SpatialNode) iterator.next();
			toDelete.add(child.getSpatialObject());
		}
		return toDelete;
	}

	public final SpatialNode getSpatialNode(final SpatialObject spatialObject) {
		assert spatialObject != null;

		final SpatialNode spatialNode = (SpatialNode) spatialObjectToSpatialNode
				.get(spatialObject);
		assert spatialNode != null;
		return spatialNode;
	}

	/**
	 * @return the current SpatialHierarchy
	 */
	public final SpatialHierarchy getCurrentSpatialHierarchy() {
		return this;
	}

	/**
	 * spatialObjectsMap must map every object in this tree to its counterpart, because each copied
	 * node looks its object and founder up there.
	 */
	public final SpatialHierarchy deepCopy(final Map spatialObjectsMap) {
		assert ensureNoNodeIsThereTwice(getRootSpatialNode(), new HashSet());
		final SimpleSpatialHierarchy copy = new SimpleSpatialHierarchy(
				getWorldSizeX(), getWorldSizeY(), spaceModel, uniform);
		// The copied nodes fill the copy's own lookup map during the recursion, so
		// getSpatialNodesCount on the copy counts the copied nodes.
		copy.root = root.deepCopy(spatialObjectsMap, null,
				copy.spatialObjectToSpatialNode);
		return copy;
	}

	/**
	 * Records each visited child in the set; a node reached twice trips the assert when assertions
	 * are enabled.
	 */
	private boolean ensureNoNodeIsThereTwice(SpatialNode spatialNode, Set set) {
		for (Iterator iterator = spatialNode.getChildren(); iterator.hasNext();) {
			SpatialNode child = (SpatialNode) iterator.next();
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

	public final int getSpatialNodesCount() {
		return spatialObjectToSpatialNode.size();
	}

	/**
	 * Two nodes are adjacent when any pair of their distinct descendants lies
	 * within distance 1.
	 */
	public final boolean isAdjacent(final SpatialNode first,
			final SpatialNode second) {
		// Compares every pair of descendants, so the cost grows with the product of the two
		// subtree sizes, and it stops at the first close pair.
		for (Iterator f = first.getAllChildren(); f.hasNext();) {
			final SpatialNode fNode = (SpatialNode) f.next();
			for (Iterator s = second.getAllChildren(); s.hasNext();) {
				final SpatialNode sNode = (SpatialNode) s.next();
				final double distance = spaceModel.getDistance(fNode, sNode);
				// With a Euclidean model, (0,0) and (1,0) at distance 1 count as adjacent, while
				// (0,0) and (1,1) at about 1.41 do not.
				if (!fNode.equals(sNode) && distance <= 1) {
					return true;
				}
			}
		}
		return false;
	}

	public final ArrayList getAdjacentChildrenNodes(final SpatialNode first,
			final SpatialNode second) {
		final HashSet set = new HashSet();
		final ArrayList array = new ArrayList();
		if (isAdjacent(first, second)) {
			set.add(first);
		}
		for (Iterator f = first.getAllChildren(); f.hasNext();) {
			final SpatialNode fNode = (SpatialNode) f.next();
			if (isAdjacent(fNode, second)) {
				if (!set.contains(fNode)) {
					set.add(fNode);
					array.add(fNode);
				}
			}
		}
		return array;
	}

	public final boolean isBeingModified(final SpatialObject spatialObject) {
		final SpatialNode spatialNode = getSpatialNode(spatialObject);
		return spatialNode.isBeingModified();
	}

	public final boolean isModified() {
		return isModified;
	}

	public final void setAtomic(final SpatialObject spatialObject,
			final boolean atomic) {
		final SpatialNode spatialNode = getSpatialNode(spatialObject);
		spatialNode.setAtomic(atomic);
	}

	/**
	 * Shows the lock flag, the number of registered objects and the number of direct children of
	 * the root.
	 */
	public final String toString() {
		return getClass().getName() + "[" + writeLock + ", "
				+ spatialObjectToSpatialNode.size() + ", "
				+ getRootSpatialNode().getChildrenCount() + "]";
	}
}
