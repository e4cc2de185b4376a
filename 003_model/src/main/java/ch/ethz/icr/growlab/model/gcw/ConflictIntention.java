/*
 * Base for the start and end conflict intentions. It holds the simulator, model, country and group
 * that one event acts on, and returns them as strings for display and recording, so subclasses
 * supply only doit, undoit and their own event text.
 */
package ch.ethz.icr.growlab.model.gcw;

import ch.ethz.icr.growlab.model.Model;
import ch.ethz.icr.growlab.process.AbstractIntention;
import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.variable.AbstractVariable;
import ch.ethz.icr.growlab.variable.Variable;

public abstract class ConflictIntention extends AbstractIntention {
    protected final Simulator simulator;
    protected final Model model;
    protected final GCWCountry country;
    protected final SimpleGCWGroup group;

    public ConflictIntention(Simulator simulator, Model model, GCWCountry country, SimpleGCWGroup group) {
        this.simulator = simulator;
        this.model = model;
        this.country = country;
        this.group = group;
    }

    private final Variable contryVariable = new AbstractVariable<String, GCWModel>(String.class, "Country") {
            public String getValue(GCWModel model) {
                return country.toString();
            }
        };


    public String getCountry() {
        return country.toString();
    }

    public String getGroup() {
        return group.toString();
    }

    /**
     * Needs a country with at least one EGIP group, because getGoverningGroup returns null until
     * addGroup has seen one.
     */
    public String getEgip() {
        return country.getGoverningGroup().toString();
    }

    public String getEvent() {
        return "End conflict";
    }
}
