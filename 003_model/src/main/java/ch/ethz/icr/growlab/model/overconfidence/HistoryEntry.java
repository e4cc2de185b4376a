/*
 * Immutable record of one round in a relation: the owner's action, the partner's action and the
 * battle outcome. The predicates compare each action with COOPERATE or DEFECT.
 */
package ch.ethz.icr.growlab.model.overconfidence;

public class HistoryEntry {

    private Relation.Action ownerAction;
    private Relation.Action otherAction;
    private Relation.BattleOutcome result;

    public Relation.Action ownerAction() {
        return ownerAction;
    }

    public Relation.Action otherAction() {
        return otherAction;
    }

    public Relation.BattleOutcome result() {
        return result;
    }

    /**
     * A null action makes both the cooperative and the defective test return false, since each is
     * an identity comparison.
     */
    public boolean isOtherCooperative() {
        return otherAction == Relation.Action.COOPERATE;
    }

    public boolean isOtherDefective() {
    	return otherAction == Relation.Action.DEFECT;
    }
    
    public boolean isOwnerCooperative() {
        return ownerAction == Relation.Action.COOPERATE;
    }

    public boolean isOwnerDefective() {
    	return ownerAction == Relation.Action.DEFECT;
    }
    
    public HistoryEntry(Relation.Action ownerAction, Relation.Action otherAction, Relation.BattleOutcome result) {

        this.ownerAction = ownerAction;
        this.otherAction = otherAction;
        this.result = result;
    }

}
