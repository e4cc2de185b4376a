/*
 * Links in which each child has at most one parent while a parent may have many ordered children.
 * One map holds each parent's child set, and a second maps each child back to its parent. link
 * first detaches the child from any earlier parent, which keeps the two maps consistent. link and
 * unlink notify listeners after the maps have changed, and clear unlinks pair by pair.
 */
package ch.ethz.icr.growlab.configuration;

import ch.ethz.icr.growlab.layer.Layer;
import ch.ethz.icr.growlab.util.MutableOrderedSet;
import ch.ethz.icr.growlab.util.OrderedSet;
import ch.ethz.icr.growlab.util.SimpleOrderedSet;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class SimpleOneToManyConfiguration<P,C>
		extends AbstractConfiguration<P,C>
		implements MutableOneToManyConfiguration<P, C> {

	private final Map<P, MutableOrderedSet<C>> parentsToChildren = new HashMap<>();
	private final Map<C, P> childrenToParent = new HashMap<>();

	public SimpleOneToManyConfiguration(final Layer<P> parentLayer, final Layer<C> childLayer) {
		super(parentLayer, childLayer);
	}
	
	@Override
	public OrderedSet<P> getParents() {
		MutableOrderedSet<P> result = new SimpleOrderedSet<>();
		// Built from the child-to-parent values, so only parents with at least one child appear.
		for (P p : childrenToParent.values()) { result.add(p); }
		return result;
	}

	@Override
	public OrderedSet<C> getChildren() {
		MutableOrderedSet<C> result = new SimpleOrderedSet<>();
		for (MutableOrderedSet<C> c : parentsToChildren.values()) { result.addAll(c); }
		return result;
	}
	
	@Override
	public final OrderedSet<P> getParents(final C c) {
		// A new set of zero or one element on each call, so changing it does not touch the links.
		MutableOrderedSet<P> set = new SimpleOrderedSet<>();
		P parent = getParent(c);
		if (parent != null) { set.add(parent); }
		return set;
	}

	@Override
	public P getParent(final C c) {
		return childrenToParent.get(c);
	}

	@Override
	public OrderedSet<C> getChildren(P p) {
		if (parentsToChildren.containsKey(p)) { return parentsToChildren.get(p); }
		return OrderedSet.EMPTY;
	}

	public C getChild(final P parent, int index) {
		// The parent must have at least one child. Otherwise the map lookup yields null and this
		// throws NullPointerException.
		return parentsToChildren.get(parent).get(index);
	}

	@Override
	public Integer getChildCount(final P parent) {
		OrderedSet<C> child = parentsToChildren.get(parent);
		if (child == null) { return 0; }
		return child.size();
	}

	@Override
	public void link(final P p, final C c) {
		assert this.parentLayer.contains(p) : "Parent not contained in parent layer";
		assert this.childLayer.contains(c) : "Child not contained in child layer";
		// a child has at most one parent: detach it from its previous one
		if (childrenToParent.containsKey(c)) {
			P parent = childrenToParent.get(c);
			// This also runs when the child is relinked to its current parent, so listeners get
			// linkRemoved and then linkAdded for the same pair.
			unlink(parent, c);
		}
		if (parentsToChildren.containsKey(p)) {
			MutableOrderedSet<C> set = parentsToChildren.get(p);
			set.add(c);
		} else {
			MutableOrderedSet<C> set = new SimpleOrderedSet<>();
			set.add(c);
			parentsToChildren.put(p, set);
		}
		childrenToParent.put(c, p);
		this.notifyLinkAdded(p, c);
	}

	@Override
	public final void unlink(final P p, final C c) {
		// Returns quietly unless c's recorded parent equals p, so an unlinked pair changes nothing
		// and sends no notification.
		if (!parentsToChildren.containsKey(p) || !childrenToParent.containsKey(c)
				|| !Objects.equals(childrenToParent.get(c), p)) { return; }
		// Removing an emptied child set keeps getChildCount and getChildren(p) reporting zero
		// through the missing key.
		parentsToChildren.get(p).remove(c);
		if (parentsToChildren.get(p).isEmpty()) {
			parentsToChildren.remove(p);
		}
		childrenToParent.remove(c);
		this.notifyLinkRemoved(p, c);
	}
	
	@Override
	public void clear() {
		for (P p : getParents()) { for (C c : getChildren(p)) { unlink(p,c); } }
	}
}
