/*
 * Models a one-way link from an owner actor to another, made in twin pairs that point at each
 * other. Each twin sits in its own actor's neighs list. Political links go at the front and
 * non-political at the back, so political ones come first. Switching polarity moves both twins to
 * the matching end and clears their action state.
 */
package ch.ethz.icr.growlab.model.geosim2;

import java.util.ListIterator;

public final class Relation {
	final Actor owner;
	final Actor other;
	Relation twin;
	double res;
	double oldRes;
	double dres;
	int act;
	Actor agent;
	Actor target;
	int[] history = new int[2];
	boolean pol;
	boolean child;
	boolean claim;
	boolean offensive;

	public static Relation createBilateral(Actor a1, Actor a2, boolean isPolitical, boolean isChild) {
		Relation r1 = new Relation(a1, a2, isPolitical, isChild);
		// Only the first relation carries the child flag; its twin is never a child.
		Relation r2 = new Relation(a2, a1, isPolitical, false);
		r1.twin = r2;
		r2.twin = r1;
		if (isPolitical) {
			a1.neighs.addFirst(r1);
			a2.neighs.addFirst(r2);
		} else {
			a1.neighs.addLast(r1);
			a2.neighs.addLast(r2);
		}
		return r1;
	}

	public static Relation createIfNotExistBilateral(Actor a1, Actor a2, boolean isPolitical, boolean isChild) {
		// Only a1's list is searched. A match is switched to the requested polarity, which moves
		// it and resets its state, instead of adding a duplicate.
		ListIterator lit = a1.neighs.listIterator();
		for (int i = 0; i < a1.neighs.size(); i++) {
			Relation r = (Relation) lit.next();
			if (r.owner == a1 && r.other == a2) {
				if (isPolitical) {
					r.activate();
				} else {
					r.deactivate();
				}
				return r;
			}
		}
		return createBilateral(a1, a2, isPolitical, isChild);
	}

	private Relation(Actor owner, Actor other, boolean isPolitical, boolean isChild) {
		this.owner = owner;
		this.other = other;
		pol = isPolitical;
		child = isChild;
		claim = false;
		resetAction();
	}

	public final void resetAction() {
		res = 0;
		dres = 0;
		act = 0;
		agent = null;
		target = null;
		history = new int[2];
		history[SELF] = 0;
		history[OTHER] = 0;
		claim = false;
		offensive = false;
	}

	public final void update() {
		// Reads twin.act, so the twin must be linked and should already hold this step's act.
		history[SELF] = act;
		history[OTHER] = twin.act;
	}

	private void activate() {
		pol = true;
		twin.pol = true;
		owner.neighs.remove(this);
		owner.neighs.addFirst(this);
		other.neighs.remove(twin);
		other.neighs.addFirst(twin);
		this.resetAction();
		twin.resetAction();
	}

	public final void deactivate() {
		pol = false;
		twin.pol = false;
		owner.neighs.remove(this);
		owner.neighs.addLast(this);
		other.neighs.remove(twin);
		other.neighs.addLast(twin);
		this.resetAction();
		twin.resetAction();
	}

	// Indices into history
	public static final int SELF = 0;
	public static final int OTHER = 1;
}
