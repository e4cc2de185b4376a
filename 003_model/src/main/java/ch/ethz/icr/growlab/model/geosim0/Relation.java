/*
 * Each Relation is one directed half of a link between two actors, and the twin field holds the
 * opposite half. Each half carries its own action, two-slot history, resources and claim flags.
 * createBilateral puts political pairs at the front of both actors' neighs and others at the back,
 * and activate and deactivate move the halves to keep that order, which loops bounded by the
 * political-neighbour count depend on.
 */
package ch.ethz.icr.growlab.model.geosim0;

import java.util.ListIterator;

public final class Relation {
	
	final Actor owner;
	final Actor other;
	Relation twin;
	double res, oldRes, dres;
	int act;
	
	Actor agent, target;
	
	int[] history = new int[2];
	
	boolean pol, prov, claim, offensive;
	
	public final static int C = 0;
	public final static int D = 1;
	public final static int SELF = 0;
	public final static int OTHER = 1;
	
	public static Relation createBilateral(Actor a1, Actor a2, boolean isPolitical, boolean isChild) {
		Relation r1 = new Relation(a1,a2,isPolitical,isChild);
		// Only the first half carries the child flag; the reverse half is never marked prov.
		Relation r2 = new Relation(a2,a1,isPolitical,false);
		r1.twin = r2; r2.twin = r1;
		if (isPolitical){
			a1.neighs.addFirst(r1);
			a2.neighs.addFirst(r2);
		}
		else {
			a1.neighs.addLast(r1);
			a2.neighs.addLast(r2);
		}
		return r1;
	}
	
	public static Relation createIfNotExistBilateral(Actor a1, Actor a2, boolean isPolitical, boolean isChild) {
		// If a1 already holds a link to a2, it is re-flagged, moved to the right end of both lists
		// and reset instead of being duplicated.
		ListIterator lit = a1.neighs.listIterator();
		for (int i=0;i<a1.neighs.size();i++) {
			Relation r = (Relation)lit.next();
			if (r.owner==a1 && r.other==a2) {
				if (isPolitical){
					r.activate();
				}
				else {
					r.deactivate();
				}
				return r;
			}
		}
		return createBilateral(a1,a2,isPolitical,isChild);
	}
	
	private Relation(Actor owner, Actor other, boolean isPolitical, boolean isChild) {
		this.owner = owner;
		this.other = other;
		this.pol = isPolitical;
		this.prov = isChild;
		this.claim = false;
		resetAction();
	}
	
	public final void resetAction() {
		res = 0; dres = 0;
		// Setting act to 0 equals C, so a reset half counts as cooperative.
		act = 0;
		agent = null;
		target = null;
		history = new int[2];
		history[SELF] = C;
		history[OTHER] = C;
		claim = false;
		offensive = false;
	}
	
	public final void update() {
		// Records this half's and the twin's current acts, so interact can compare against the
		// previous round.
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
		resetAction();
		twin.resetAction();
	}
	
	public final void deactivate() {
		pol = false;
		twin.pol = false;
		owner.neighs.remove(this);
		owner.neighs.addLast(this);
		other.neighs.remove(twin);
		other.neighs.addLast(twin);
		resetAction();
		twin.resetAction();
	}
	
	public final boolean isCooperative() {
		return (act==C)?true:false;
	}
	
	public final boolean isDefective() {
		return (act==D)?true:false;
	}
}
