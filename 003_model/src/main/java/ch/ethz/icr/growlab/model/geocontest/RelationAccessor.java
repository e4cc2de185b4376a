/*
 * View of a relation that strategies use: read past rounds and set the next action.
 */
package ch.ethz.icr.growlab.model.geocontest;

import ch.ethz.icr.growlab.model.geocontest.Relation.Action;

import java.util.List;

public interface RelationAccessor {
	
	public HistoryEntry getPreviousResult();
	public List<HistoryEntry> getHistory();
	public void setAction(Action newAction);
	
}
