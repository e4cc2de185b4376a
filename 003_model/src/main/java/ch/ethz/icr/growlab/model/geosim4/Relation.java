/*
 * A directed link from owner to other that always exists in a pair joined through twin. Political
 * links sit at the front of each actor's neighs list and others at the back, and activate and
 * deactivate move both halves and clear their action state. update copies the acts of both sides
 * into history, which areFighting then reads.
 */
package ch.ethz.icr.growlab.model.geosim4;

import java.util.ListIterator;

/**
 * includes both political and threat neighbors.
 */
public class Relation {
	// neighbor pointers owner/other are based on geographical location
	// are static; will not change

	Actor owner, other; // remains constant
	Relation twin; // pointer to bilateral relation. static
	double res, oldRes, dres;
	int act;
	Actor agent, target;

	/**
	 * Indexed by SELF and OTHER; replaced by a fresh array on every reset.
	 */
	int[] history = new int[2];
	
	boolean pol;
	boolean child;
	
	boolean claim, offensive, natOblig, newNatOblig;

	// indices into history
	public static final int SELF = 0;
	public static final int OTHER = 1;

	/**
	 * Only r1 can be a child; the reverse link r2 always gets false.
	 */
	public static Relation createBilateral( Actor a1, Actor a2, boolean isPolitical, boolean isChild ) {

		Relation r1 = new Relation(a1, a2, isPolitical, isChild);
		Relation r2 = new Relation(a2, a1, isPolitical, false);
		r1.twin = r2;
		r2.twin = r1;

		if( isPolitical ) {
			a1.neighs.addFirst(r1);
			a2.neighs.addFirst(r2);
		} else {
			a1.neighs.addLast(r1);
			a2.neighs.addLast(r2);
		}

		return r1;
	}

	/**
	 * Searches only a1's list; a match has its political state set from isPolitical, which also
	 * clears both sides' actions, while its child flag is left as it was.
	 */
	public static Relation createIfNotExistBilateral( Actor a1, Actor a2, boolean isPolitical, boolean isChild ) {
		ListIterator lit = a1.neighs.listIterator();
		for( int i = 0; i<a1.neighs.size(); i++ ) {
			Relation r = (Relation) lit.next();
			if( r.owner == a1 && r.other == a2 ) {
				if( isPolitical )
					r.activate();
				else
					r.deactivate();

				return r;
			}
		}

		return createBilateral(a1, a2, isPolitical, isChild);
	}

	public Relation( Actor owner, Actor other, boolean isPolitical, boolean isChild ) {
		this.owner = owner;
		this.other = other;
		pol = isPolitical;
		child = isChild;

		resetAction();
	}

	public void resetAction() {
		act = 0;
		
		agent = target = null;
		
		history = new int[2];
		history[SELF] = 0;
		history[OTHER] = 0;
		
		claim = offensive = natOblig = newNatOblig = false;
	}

	/**
	 * Reads twin.act as it stands at call time, so calling this before the twin has chosen its act
	 * records the twin's earlier value.
	 */
	public void update() {
		history[SELF] = act;
		history[OTHER] = twin.act;
	}

	public void activate() {
		pol = true;
		twin.pol = true;
		// Remove then addFirst moves the link to the front without duplicating it.
		owner.neighs.remove(this);
		owner.neighs.addFirst(this);
		other.neighs.remove(twin);
		other.neighs.addFirst(twin);

		resetAction();
		twin.resetAction();
	}

	public void deactivate() {
		pol = false;
		twin.pol = false;
		owner.neighs.remove(this);
		owner.neighs.addLast(this);
		other.neighs.remove(twin);
		other.neighs.addLast(twin);

		resetAction();
		twin.resetAction();
	}

	public boolean isDomestic() {
		// True when at least one side is not sovereign.
		return (!owner.isSov() || !other.isSov());
	}

	/**
	 * True if either side's own last act was D.
	 */
	public boolean areFighting() {
		// Checks each side's own record, so both twins must have run update for the result to
		// match.
		return(	history[SELF] == Geosim4Model.D || 
				twin.history[SELF] == Geosim4Model.D);
	}
}
