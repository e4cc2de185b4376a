/*
 * Strict one-to-one links, held in two hash maps that pair each parent with one child and each
 * child with one parent. The read methods hold a private lock while they query the maps and return
 * either new sets or single values. link replaces any earlier partner on either side before it
 * stores the new pair, and then notifies listeners.
 */
package ch.ethz.icr.growlab.configuration;

import ch.ethz.icr.growlab.layer.Layer;
import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.OrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class SimpleOneToOneConfiguration<P,C>
		extends AbstractConfiguration<P,C>
		implements MutableOneToOneConfiguration<P, C> {

	/**
	 * Monitor that the read methods hold while they query either map.
	 */
	private final Object criticalSection = new Object();
	private final Map<P, C> parentToChild = new HashMap<>();
	private final Map<C, P> childToParent = new HashMap<>();

	public SimpleOneToOneConfiguration(final Layer<P> parentLayer, final Layer<C> childLayer) {
		super(parentLayer, childLayer);
	}
	
	@Override
	public OrderedSet<P> getParents() {
		MutableOrderedSet<P> result = new SimpleOrderedSet<>();
		synchronized (criticalSection) {
			for (P p : childToParent.values()) { result.add(p); }
		}
		return result;
	}

	@Override
	public OrderedSet<C> getChildren() {
		MutableOrderedSet<C> result = new SimpleOrderedSet<>();
		synchronized (criticalSection) {
			for (C c : parentToChild.values()) { result.add(c); }
		}
		return result;
	}
	
	@Override
	public final OrderedSet<P> getParents(final C c) {
		MutableOrderedSet<P> set = new SimpleOrderedSet<>();
		P parent = getParent(c);
		if (parent != null) { set.add(parent); }
		return set;
	}

	@Override
	public P getParent(final C c) {
		synchronized (criticalSection) { return childToParent.get(c); }
	}

	@Override
	public C getChild(P parent) {
		synchronized (criticalSection) { return parentToChild.get(parent); }
	}
	
	@Override
	public OrderedSet<C> getChildren(P p) {
		MutableOrderedSet<C> result = new SimpleOrderedSet<>();
		synchronized (criticalSection) {
			// Always a new set of zero or one element, so callers cannot change the links through
			// it.
			if (parentToChild.containsKey(p)) { result.add(parentToChild.get(p)); }
		}
		return result;
	}

	@Override
	public Integer getChildCount(final P parent) {
		synchronized (criticalSection) {
			if (parentToChild.containsKey(parent)) { return 1; }
			return 0;
		}
	}

	@Override
	public void link(final P p, final C c) {
		assert this.parentLayer.contains(p) : "Parent not contained in p layer";
		assert this.childLayer.contains(c) : "Child not contained in c layer";
		// p already had a child, so remove that child's back reference to p. The parentToChild
		// entry is overwritten below.
		if (parentToChild.containsKey(p)) {
			C previous = parentToChild.get(p);
			childToParent.remove(previous);
		}
		// If c belonged to a different parent, break that link both ways and report it. For
		// example, with A–x and B–y, link(A,y) drops x's back link, removes B–y with
		// linkRemoved(B,y), then stores A–y. Relinking an existing pair skips this, because the
		// step above has already removed c's entry.
		P previousParent = childToParent.get(c);
		if (previousParent != null && !Objects.equals(previousParent, p)) {
			parentToChild.remove(previousParent);
			childToParent.remove(c);
			this.notifyLinkRemoved(previousParent, c);
		}
		parentToChild.put(p, c);
		childToParent.put(c, p);
		this.notifyLinkAdded(p, c);
	}

	@Override
	public final void unlink(final P p, final C c) {
		// Returns without notifying unless p is linked to c.
		if (!parentToChild.containsKey(p) || !Objects.equals(parentToChild.get(p), c)) { return; }
		parentToChild.remove(p);
		// A parent that maps to c has c mapping back to it, so both entries go together.
		childToParent.remove(c);
		this.notifyLinkRemoved(p, c);
	}
	
	@Override
	public void clear() {
		// getParents is a new copy, so unlinking inside the loop does not disturb the iteration.
		// Each parent's current child is looked up just before its unlink.
		for (P p : getParents()) { unlink(p,getChild(p)); }
	}

}
