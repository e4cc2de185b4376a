package ch.ethz.icr.growlab.model.geomodel;

import java.awt.Color;

/**
 * One identity within one country. egip 1 marks a group that takes part in government, and a
 * conflict above 0 a group in conflict. The loader keeps one instance per pair and recolours it
 * after using it as a map key, so equality stays that of the instance.
 */
public class GroupData {

    private final String countryName;
    private final Integer groupId;
    private final String groupName;
    private final Integer egip;
    private final Integer conflict;
    private final CowCode cowCode;
    private Color color;

    public GroupData(String countryName, Integer groupId, String groupName, Integer egip, Integer conflict, CowCode cowCode, Color color) {
        this.countryName = countryName;
        this.groupId = groupId;
        this.groupName = groupName;
        this.egip = egip;
        this.conflict = conflict;
        this.cowCode = cowCode;
        this.color = color;
    }

    public String getCountryName() {
        return countryName;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public Integer getEgip() {
        return egip;
    }

    public Integer getConflict() {
        return conflict;
    }

    public CowCode getCowCode() {
        return cowCode;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }
}
