/*
 * Holds one directed side of a tie between two neighbouring actors: the owner's action, committed
 * resources and claim for the current step. The model creates relations in twin pairs, one for
 * each direction, and battle compares res on both sides.
 */
package ch.ethz.icr.growlab.model.overconfidence;

import ch.ethz.icr.growlab.space.twod.TwoDLocation;

/**
 * Relations are "owned" by an owner. A single Actor stores several relations (but at most as many as he has neighbors).
 */
public final class Relation {
	public static enum Action {DEFECT, COOPERATE};
	public static enum BattleOutcome {LOSE, WIN, DRAW, NO};
	
    //Fields...
	public Actor owner;
	
	public Actor other;

	public boolean claim;

    public TwoDLocation target;

    public Action action;
    
    public Relation twin;
    
    public double res;

    //Constructor...
    public Relation(Actor owner, Actor other) {
        this.owner = owner;
        this.other = other;
        // Cooperation is the default, so a pair fights only if at least one twin is switched to
        // DEFECT during the step.
        action = Action.COOPERATE;
        claim = false;
        twin = null;
        res = 0.0;
    }

    public boolean isDefective() {
    	return action == Action.DEFECT;
    }

    public boolean isCooperative() {
    	return action == Action.COOPERATE;
    }
    
    /**
     * Called at the end of every model step so that actions, claims and allocations do not carry
     * over. Owner, other, twin and target are kept.
     */
    public final void reset() {
    	action = Action.COOPERATE;
    	claim = false;
    	res = 0.0;
    }
    
    /**
     * Only owner and other count toward equality, so a relation never equals its twin.
     */
    @Override
    public boolean equals(Object o) {
        if ( this == o )
            return true;
        if ( o == null || getClass() != o.getClass() )
            return false;

        Relation relation = (Relation) o;

        if ( other != null ? !other.equals(relation.other) : relation.other != null )
            return false;
        if ( owner != null ? !owner.equals(relation.owner) : relation.owner != null )
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = owner != null ? owner.hashCode() : 0;
        result = 29 * result + (other != null ? other.hashCode() : 0);
        return result;
    }
}
