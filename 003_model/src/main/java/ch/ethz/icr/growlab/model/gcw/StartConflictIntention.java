/*
 * Records a reversible simulator step that puts a group into conflict. doit saves the group's
 * current flag and the simulation time, then sets the flag. undoit restores the saved flag, so it
 * relies on doit having run first. The string accessors describe the event, naming the country's
 * governing group as the EGIP side.
 */
package ch.ethz.icr.growlab.model.gcw;

import ch.ethz.icr.growlab.model.Model;
import ch.ethz.icr.growlab.simulator.Simulator;

/**
 * Used by the simulation engine to put a group
 * into conflict with its country's governing group
 */
public class StartConflictIntention extends ConflictIntention {

	private Number time;
	private boolean previousValue;
	
	public StartConflictIntention(Simulator simulator, Model model, GCWCountry country, SimpleGCWGroup group) {
		super(simulator, model, country, group);
	}
	
	public void doit() {
		previousValue = group.isInConflict();
		// The simulator's current time for this model is read as a Double and kept for getTime.
		time = ((Double) simulator.getCurrentTime().getValue(model)).doubleValue();
		group.setInConflict(true);
	}

	public void undoit() {
		// Restores the flag captured in doit; before doit runs, previousValue is false.
		group.setInConflict(previousValue);
	}

	public Number getTime() {
		return time;
	}

	@Override
	public String getEvent() {
		return "Start conflict";
	}

	@Override
	public String getCountry() {
		return country.toString();
	}

	@Override
	public String getGroup() {
		return group.toString();
	}

	@Override
	public String getEgip() {
		return country.getGoverningGroup().toString();
	}
	
	@Override
	public String toString() {
		return "Starting conflict between " + group + " and " + getEgip() + " in " + country.toString();
	}

}
