/*
 * Keeps a grid of spatial objects alongside a tree of spatial nodes under a root node, with a map
 * from each object to its node. addSpatialObject places an object in the grid and as a direct
 * child of the root. move relinks a node between parents and drops the cached borders it affects.
 * Border queries flood-fill over four-neighbour cells that share a top parent, collecting the
 * region's edge cells (inner border) and the foreign cells next to them (outer border). isAdjacent
 * and getBorder intersect one node's inner border with another's outer border, caching both sets
 * per spatial object while the write lock is set.
 */
package ch.ethz.icr.growlab.model.orgforms.hierarchy;

import cern.jet.random.Uniform;

import ch.ethz.icr.growlab.model.orgforms.space.SpaceModel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("ucd")
public abstract class AbstractSpatialHierarchy implements SpatialHierarchy {
    /**
     * Grid indexed [x][y]. It stays null until the first addSpatialObject, and every in-range cell
     * must hold an object before border queries run.
     */
    SpatialObject[][] world;
    private final int worldSizeX;
    private final int worldSizeY;

    /**
     * Looks up the node for a spatial object; getSpatialNode reads it and addSpatialObject fills
     * it.
     */
    Map spatialObjectToSpatialNode;

    /**
     * Every move sets this to true, and nothing here resets it.
     */
    boolean isModified;
    boolean writeLock;

    SpatialNode root;

    /**
     * A fresh empty map each time the lock is set, and null after unlocking.
     */
    Map adjacencyMap;
    /**
     * Inner border sets cached by the spatial object of the queried node. isAdjacent and getBorder
     * fill it only while locked, and move prunes it.
     */
    Map innerBorderMap;

    Map outerBorderMap;

    private final Uniform uniform;

    protected final SpaceModel spaceModel;


    AbstractSpatialHierarchy(int worldSizeX, int worldSizeY, SpaceModel spaceModel,
            Uniform uniform) {
        this.worldSizeX = worldSizeX;
        this.worldSizeY = worldSizeY;
        this.spaceModel = spaceModel;
        this.uniform = uniform;

        // The grid and both border caches are created lazily in addSpatialObject, when the first
        // object arrives.
        world = null;
        writeLock = false;
        root = new RootSpatialNode(uniform);
    }

    public final SpatialNode getSpatialNode(int x, int y) {
	// Needs the grid to exist and x, y to lie within the world size, or the array access throws.
	return (SpatialNode) spatialObjectToSpatialNode.get(world[x][y]);
    }

    public final Set getInnerBorder(SpatialNode parent) {
	final Set visited = new HashSet();
	final Set provinces = new HashSet();
	final Set innerBorder = new HashSet();
	final Set outerBorder = new HashSet();

	addNeighbor(parent, visited, provinces, innerBorder, outerBorder);

	return innerBorder;
    }

    public final Set getOuterBorder(SpatialNode parent) {
	final Set visited = new HashSet();
	final Set provinces = new HashSet();
	final Set innerBorder = new HashSet();
	final Set outerBorder = new HashSet();

	addNeighbor(parent, visited, provinces, innerBorder, outerBorder);

	return outerBorder;
    }

    void move(SpatialNode target, SpatialNode oldParent, SpatialNode newParent) {
	isModified = true;

	assert target != null;
	assert oldParent != null;
	assert newParent != null;
	assert !newParent.equals(target);
        assert !target.isAtomic();

	// Kept outside the asserts so the relink runs even with assertions off; the results are
	// checked only at the end.
	final boolean removed = oldParent.removeChild(target);
	final boolean added = newParent.addChild(target);

	target.setParent(newParent);

	// The cached borders of the moved node and of both parents no longer match the tree, so they
	// are dropped and rebuilt on next use.
	innerBorderMap.remove(target.getSpatialObject());
	innerBorderMap.remove(oldParent.getSpatialObject());
	innerBorderMap.remove(newParent.getSpatialObject());

	outerBorderMap.remove(target.getSpatialObject());
	outerBorderMap.remove(oldParent.getSpatialObject());
        outerBorderMap.remove(newParent.getSpatialObject());
	// Outer borders are also dropped for both top parents, since the cells grouped under them
	// change.
	outerBorderMap.remove(oldParent.getTopParent().getSpatialObject());
	outerBorderMap.remove(newParent.getTopParent().getSpatialObject());

	assert newParent.containsChild(target);
	assert !oldParent.containsChild(target);
	assert target.getParent().equals(newParent);

	assert removed;
	assert added;
    }

    private final void updateNeighbor(SpatialNode node) {
	final SpatialObject spatialObject = node.getSpatialObject();

	innerBorderMap.remove(spatialObject);
	outerBorderMap.remove(spatialObject);
    }

    /*
     * Walks the four-neighbourhood of all cells sharing the node's top parent,
     * collecting own cells at the edge and the foreign cells touching them.
     */
    private boolean addNeighbor(SpatialNode node, Set visited, Set provinces,
            Set innerBorder, Set outerBorder) {
        // visited is keyed by spatial object, which stops the fill from looping back between
        // neighbours.
        if (visited.contains(node.getSpatialObject())) {
            return true;
        }

        visited.add(node.getSpatialObject());

        final int x = node.getX();
        final int y = node.getY();

        // Example on a 3 by 1 grid A B C, where A and B share a top parent: starting at A, the
        // right-hand step recurses into B, and B's right-hand step puts B in the inner border and
        // C in the outer border.
        if ((x - 1 >= 0) && (x - 1 < worldSizeX) && (y >= 0) && (y < worldSizeY)) {
            final SpatialNode other = getSpatialNode(x - 1, y);

            // A neighbour with the same top parent extends the fill. Any other neighbour marks
            // this cell as edge and the neighbour as outside.
            if (node.getTopParent().equals(other.getTopParent())) {
                provinces.add(node);

                addNeighbor(other, visited, provinces,
                        innerBorder, outerBorder);
            } else {
                provinces.add(node);
                innerBorder.add(node);
                outerBorder.add(other);
            }
        }

        if ((x + 1 >= 0) && (x + 1 < worldSizeX) && (y >= 0) && (y < worldSizeY)) {
            final SpatialNode other = getSpatialNode(x + 1, y);

            if (node.getTopParent().equals(other.getTopParent())) {
                provinces.add(node);

                addNeighbor(other, visited, provinces,
                        innerBorder, outerBorder);
            } else {
                provinces.add(node);
                innerBorder.add(node);
                outerBorder.add(other);
            }
        }

        if ((x >= 0) && (x < worldSizeX) && (y - 1 >= 0) && (y - 1 < worldSizeY)) {
                final SpatialNode other = getSpatialNode(x, y - 1);

                if (node.getTopParent().equals(other.getTopParent())) {
                        provinces.add(node);

                        addNeighbor(other, visited, provinces,
                                        innerBorder, outerBorder);
                } else {
                        provinces.add(node);
                        innerBorder.add(node);
                        outerBorder.add(other);
                }
        }

        if ((x >= 0) && (x < worldSizeX) && (y + 1 >= 0) && (y + 1 < worldSizeY)) {
                final SpatialNode other = getSpatialNode(x, y + 1);

                if (node.getTopParent().equals(other.getTopParent())) {
                        provinces.add(node);

                        addNeighbor(other, visited, provinces,
                                        innerBorder, outerBorder);
                } else {
                        provinces.add(node);
                        innerBorder.add(node);
                        outerBorder.add(other);
                }
        }

        return true;
    }

    /**
     * True exactly when some edge cell of node's region is among the foreign cells touching
     * other's region, that is, when the two regions touch.
     */
    public boolean isAdjacent(SpatialNode node, SpatialNode other) {
	final Set innerBorder;
	final Set outerBorder;

	// While locked, both sets come from the caches or are stored in them. Otherwise a message goes
	// to standard error and both sets are recomputed without caching.
	if (isWriteLock()) {
	    final SpatialObject spatialObject = node.getSpatialObject();
	    final SpatialObject otherSpatialObject = other.getSpatialObject();

	    if (innerBorderMap.containsKey(spatialObject)) {
		innerBorder = (Set) innerBorderMap.get(spatialObject);
	    } else {
		innerBorder = getInnerBorder(node);
		innerBorderMap.put(spatialObject, innerBorder);
	    }

	    if (outerBorderMap.containsKey(otherSpatialObject)) {
		outerBorder = (Set) outerBorderMap.get(otherSpatialObject);
	    } else {
		outerBorder = getOuterBorder(other);
		outerBorderMap.put(otherSpatialObject, outerBorder);
	    }
	} else {
	    System.err.println("Not locked");

	    innerBorder = getInnerBorder(node);
	    outerBorder = getOuterBorder(other);
	}

	for (final Iterator iterator = outerBorder.iterator(); iterator.hasNext();) {
	    final SpatialNode outerNode = (SpatialNode) iterator.next();
	    if (innerBorder.contains(outerNode)) {
                return true;
            }
	}

        return false;
    }

    /**
     * Same lookup as isAdjacent, but returns one Border per shared cell, pairing node with that
     * cell; the set is empty when the regions do not touch.
     */
    public Set<Border> getBorder(SpatialNode node, SpatialNode otherNode) {
	final Set<Border> border = new HashSet<Border>();

	final Set innerBorder;
	final Set outerBorder;

	if (isWriteLock()) {
	    final SpatialObject spatialObject = node.getSpatialObject();
	    final SpatialObject otherSpatialObject = otherNode.getSpatialObject();

	    if (innerBorderMap.containsKey(spatialObject)) {
		innerBorder = (Set) innerBorderMap.get(spatialObject);
	    } else {
		innerBorder = getInnerBorder(node);
		innerBorderMap.put(spatialObject, innerBorder);
	    }

	    if (outerBorderMap.containsKey(otherSpatialObject)) {
		outerBorder = (Set) outerBorderMap.get(otherSpatialObject);
	    } else {
		outerBorder = getOuterBorder(otherNode);
		outerBorderMap.put(otherSpatialObject, outerBorder);
	    }
	} else {
	    System.err.println("Not locked");

	    innerBorder = getInnerBorder(node);
	    outerBorder = getOuterBorder(otherNode);
	}

	for (final Iterator iterator = outerBorder.iterator(); iterator.hasNext();) {
	    final SpatialNode outerNode = (SpatialNode) iterator.next();
	    if (innerBorder.contains(outerNode)) {
                border.add(new Border(node, outerNode));
            }
	}

        return border;
    }

    final int getWorldSizeX() {
	return worldSizeX;
    }

    final int getWorldSizeY() {
	return worldSizeY;
    }

    public SpatialNode addSpatialObject(SpatialObject spatialObject) {
	assert !writeLock;

	if (world == null) {
	    world = new SpatialObject[worldSizeX][worldSizeY];
	    innerBorderMap = new HashMap();
	    outerBorderMap = new HashMap();
	}

	final SpatialNode spatialNode = new SimpleSpatialNode(spatialObject, root, uniform);

	root.addChild(spatialNode);

	spatialObjectToSpatialNode.put(spatialObject, spatialNode);

	// The coordinates must lie within the world. A later object at the same cell replaces this one
	// in the grid.
	world[spatialObject.getX()][spatialObject.getY()] = spatialObject;

        return spatialNode;
    }

    /**
     * Switches caching of border sets on or off; the border caches themselves are left as they
     * are.
     */
    public void setWriteLock(boolean writeLock) {
	this.writeLock = writeLock;

	if (writeLock) {
	    adjacencyMap = new HashMap();
	} else {
	    adjacencyMap = null;
	}

	// Walks the whole tree only when assertions are enabled. The walk always returns true, so this
	// assertion never fails.
	assert enforceWriteLock(root);
    }

    public boolean isWriteLock() {
        return writeLock;
    }

    private boolean enforceWriteLock(SpatialNode spatialNode) {
        for (final Iterator iterator = spatialNode.getChildren(); iterator.hasNext();) {
            final SpatialNode child = (SpatialNode) iterator.next();
            enforceWriteLock(child);
        }

        return true;
    }

    public final void setMolecule(SpatialObject spatialObject, boolean molecule) {
        // Finds the node through the object-keyed lookup and forwards the flag to it.
        final SpatialNode spatialNode = getSpatialNode(spatialObject);

        spatialNode.setMolecule(molecule);
    }


    public final void setFounder(SpatialObject spatialObject, SpatialObject founder) {
        // Same lookup as setMolecule, forwarding the founder object to the node.
        final SpatialNode spatialNode = getSpatialNode(spatialObject);

        spatialNode.setFounder(founder);
    }

    final Uniform getUniform() {
        return uniform;
    }
}
