/*
 * Group view shared by single and composite groups: share, population, EGIP status and a settable
 * conflict flag, each labelled for display through DisplayName.
 */
package ch.ethz.icr.growlab.model.gcw;

import ch.ethz.icr.growlab.model.geomodel.Group;
import ch.ethz.icr.growlab.swing.DisplayName;

public interface GCWGroup extends Group {
    @DisplayName("Share")
    public Double getShare();

    @DisplayName("Population")
    public Double getPopulation();

    @DisplayName("EGIP")
    public Boolean isEgip();

    @DisplayName("Conflict")
    public Boolean isInConflict();
    
    public void setInConflict(boolean inConflict);
}
