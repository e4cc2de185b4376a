/*
 * Many-to-many links kept in two hash maps, one from each parent to its ordered children and one
 * from each child to its ordered parents. link and unlink update both maps together, so each map
 * mirrors the other. A key exists only while it has at least one link, because unlink drops any
 * set that becomes empty. The per-item getters return the stored set itself, not a new one.
 */
package ch.ethz.icr.growlab.configuration;

import ch.ethz.icr.growlab.layer.Layer;
import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.OrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;

import java.util.HashMap;
import java.util.Map;

public final class SimpleConfiguration<P,C>
		extends AbstractConfiguration<P,C>
		implements MutableConfiguration<P,C> {

	private final Map<P, MutableOrderedSet<C>> parentsToChildren;
	private final Map<C, MutableOrderedSet<P>> childrenToParents = new HashMap<>();

	public SimpleConfiguration(final Layer<P> parentLayer, final Layer<C> childLayer) {
		super(parentLayer, childLayer);
		this.parentsToChildren = new HashMap<>();
	}

	@Override
	public final void link(final P parent, final C child) {
		assert this.parentLayer.contains(parent) : "Parent not contained in parent layer";
		assert this.childLayer.contains(child) : "Child not contained in child layer";
        // The pair is already linked, so return before it is added to either set a second time.
        if (childrenToParents.get(child) != null && childrenToParents.get(child).contains(parent)) {
            return;
        }
        // Reuse the parent's child set if it has one, or else create it with this child. In both
        // branches the child's parent set is created on demand and then gets the parent.
        if (parentsToChildren.containsKey(parent)) {
            parentsToChildren.get(parent).add(child);
            if (!childrenToParents.containsKey(child)) {
                childrenToParents.put(child, new SimpleOrderedSet<>());
            }
            childrenToParents.get(child).add(parent);
        } else {
            MutableOrderedSet<C> set = new SimpleOrderedSet<>();
            set.add(child);
            parentsToChildren.put(parent, set);
            if (!childrenToParents.containsKey(child)) {
                childrenToParents.put(child, new SimpleOrderedSet<>());
            }
            childrenToParents.get(child).add(parent);
        }
	}

	@Override
	public final void unlink(final P parent, final C child) {
        // Does nothing when either side has no links. Otherwise it removes the pair from both maps
        // and drops any set that empties, so containsKey keeps meaning "has at least one link".
        if (!childrenToParents.containsKey(child) || !parentsToChildren.containsKey(parent)) { return; }
        childrenToParents.get(child).remove(parent);
        if (childrenToParents.get(child).isEmpty()) {
            childrenToParents.remove(child);
        }
        parentsToChildren.get(parent).remove(child);
        if (parentsToChildren.get(parent).isEmpty()) {
            parentsToChildren.remove(parent);
        }
	}

	@Override
	public void clear() {
		// getParents builds a new set, so parent keys that unlink removes do not disturb the outer
		// loop.
		for (P p : getParents()) { for (C c : getChildren(p)) { unlink(p,c); } }
	}
	
	@Override
	public OrderedSet<P> getParents() {
		MutableOrderedSet<P> result = new SimpleOrderedSet<>();
		// The keys are exactly the parents with at least one child, since unlink removes empty
		// entries.
		for (P p : parentsToChildren.keySet()) { result.add(p); }
		return result;
	}

	@Override
	public OrderedSet<C> getChildren() {
		MutableOrderedSet<C> result = new SimpleOrderedSet<>();
		for (MutableOrderedSet<C> c : parentsToChildren.values()) { result.addAll(c); }
		return result;
	}

	@Override
	public OrderedSet<P> getParents(final C child) {
		// The returned set is the live map value, so later link and unlink calls show through it.
		if (childrenToParents.containsKey(child)) {
			return childrenToParents.get(child);
		}
		// An unlinked item gets the shared empty set.
		return OrderedSet.EMPTY;
	}

	@Override
	public OrderedSet<C> getChildren(final P parent) {
		if (parentsToChildren.containsKey(parent)) {
			return parentsToChildren.get(parent);
		}
		return OrderedSet.EMPTY;
	}

	@Override
	public Integer getChildCount(final P parent) {
		if (parentsToChildren.containsKey(parent)) { return parentsToChildren.get(parent).size(); }
		return 0;
	}

}
