/*
 * Ends one group's conflict as an undoable step. doit saves the group's flag and the simulator's
 * current time, then clears the flag, and undoit puts the saved flag back.
 */
package ch.ethz.icr.growlab.model.gcw;

import ch.ethz.icr.growlab.model.Model;
import ch.ethz.icr.growlab.simulator.Simulator;

public class EndConflictIntention extends ConflictIntention {
    private Number time;
    private boolean previousValue;

    public EndConflictIntention(Simulator simulator, Model model, GCWCountry country, SimpleGCWGroup group) {
        super(simulator, model, country, group);
    }

    public void doit() {
        previousValue = group.isInConflict();
        // The current-time variable must yield a Double here, and getTime stays null until doit
        // has run.
        this.time = ((Double) simulator.getCurrentTime().getValue(model)).doubleValue();
        group.setInConflict(false);
    }

    public void undoit() {
        group.setInConflict(previousValue);
    }

    public Number getTime() {
        return time;
    }

    public String getEvent() {
        return "End conflict";
    }

    public String toString() {
        return "Ending conflict between " + group + " and " + country.getGoverningGroup() + " in " + country.toString();
    }
}
