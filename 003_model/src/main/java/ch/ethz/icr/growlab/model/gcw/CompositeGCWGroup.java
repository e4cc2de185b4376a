/*
 * Combines several SimpleGCWGroup members into the one group that GCWCountry uses as its
 * government. Share and population are sums over the members, EGIP is always reported true, and
 * the conflict flag is this object's own field, apart from any member's flag.
 */
package ch.ethz.icr.growlab.model.gcw;

import ch.ethz.icr.growlab.model.geomodel.GroupData;

import java.util.LinkedList;
import java.util.List;

public class CompositeGCWGroup implements GCWGroup {
    private final List<SimpleGCWGroup> groups;
    private boolean inConflict = false;

    public CompositeGCWGroup() {
        groups = new LinkedList<SimpleGCWGroup>();
    }

    public CompositeGCWGroup(SimpleGCWGroup group) {
        this();
        addGroup(group);
    }

    /**
     * Final because the one-argument constructor calls it, so a subclass override cannot run
     * before construction has finished.
     */
    public final void addGroup(SimpleGCWGroup group) {
        groups.add(group);
    }

    public Boolean isInConflict() {
        return inConflict;
    }

    public void setInConflict(boolean inConflict) {
        this.inConflict = inConflict;
    }

    public final Double getShare() {
        double sum = 0.0;
        for (SimpleGCWGroup group : groups) {
            sum += group.getShare();
        }
        return sum;
    }

    public final Double getPopulation() {
        double sum = 0.0;
        for (SimpleGCWGroup group : groups) {
            sum += group.getPopulation();
        }
        return sum;
    }

    public Boolean isEgip() {
        return true;
    }

    public GroupData getData() {
        return null;
    }

    @Override
    public String toString() {
        // Each member is followed by a comma, so members A and B give "A,B," and an empty
        // composite gives "".
        String str = "";
        for (SimpleGCWGroup group : groups) {
            str += group + ",";
        }
        return str;
    }
}
