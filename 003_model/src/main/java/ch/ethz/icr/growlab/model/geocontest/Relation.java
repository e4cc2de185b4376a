/*
 * Holds the state one actor keeps toward one other actor: the chosen action, a claim flag with
 * target, res, a twin reference and the history of past rounds. Strategies reach it through
 * accessor, which reads the history and sets action. A new relation starts cooperating with an
 * empty history. reset restores action, claim and res, but keeps history, twin and target.
 */
package ch.ethz.icr.growlab.model.geocontest;

import ch.ethz.icr.growlab.space.twod.TwoDLocation;

import java.util.LinkedList;
import java.util.List;

public final class Relation {
	
	public enum Action { DEFECT, COOPERATE }
	public enum BattleOutcome {LOSE, WIN, DRAW, NO}
	
	public Actor owner, other;

	public boolean claim;
	public TwoDLocation target;
	public Action action;
	
	public Relation twin;
	public double res;
	public LinkedList<HistoryEntry> history;
	
	public RelationAccessor accessor = new RelationAccessor() {

		@Override
		public HistoryEntry getPreviousResult() {
			if (history.isEmpty()) {
				return null;
			}
			return history.peek();
		}

		@Override
		public List<HistoryEntry> getHistory() {
			// Returns the live list, so changes made through it show in the relation.
			return history;
		}

		@Override
		public void setAction(Action newAction) {
			action = newAction;
		}
		
	};
	
	public Relation(Actor owner, Actor other) {
		
		this.owner = owner;
		this.other = other;
		
		action = Action.COOPERATE;
		claim = false;
		twin = null;
		res = 0;
		
		history = new LinkedList<HistoryEntry>();
	}
	
	public boolean isDefective() {
		return action == Action.DEFECT;
	}
	
	public boolean isCooperative() {
		return action == Action.COOPERATE;
	}
	
	public final void reset() {
		action = Action.COOPERATE;
		claim = false;
		res = 0;
	}
	
}
