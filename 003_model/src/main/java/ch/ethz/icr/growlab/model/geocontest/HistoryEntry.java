/*
 * Records one round of a relation: the owner's action, the other side's action and the battle
 * outcome, all fixed at construction with no setters. The four predicates each compare one action
 * with COOPERATE or DEFECT, so a null action makes both of its predicates false.
 */
package ch.ethz.icr.growlab.model.geocontest;

import ch.ethz.icr.growlab.model.geocontest.Relation.Action;
import ch.ethz.icr.growlab.model.geocontest.Relation.BattleOutcome;

public class HistoryEntry {
	
	private Action ownerAction;
	private Action otherAction;
	
	private BattleOutcome result;
	
	public Action ownerAction() { return this.ownerAction; }
	public Action otherAction() { return this.otherAction; }
	public BattleOutcome result() { return this.result; }
	
	public boolean isOtherCooperative() {
		return otherAction == Action.COOPERATE;
	}
	
	public boolean isOtherDefective() {
		return otherAction == Action.DEFECT;
	}
	
	public boolean isOwnerCooperative() {
		return ownerAction == Action.COOPERATE;
	}
	
	public boolean isOwnerDefective() {
		return ownerAction == Action.DEFECT;
	}

	public HistoryEntry(Action ownerAction, Action otherAction,
			BattleOutcome result) {
		super();
		this.ownerAction = ownerAction;
		this.otherAction = otherAction;
		this.result = result;
	}
	
}
