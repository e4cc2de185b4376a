package ch.ethz.icr.growlab.model.geomodel;

import java.awt.Color;

/**
 * One ethnic identity of the identity table: its id in the identity rasters, its names and the
 * colour it is drawn with.
 */
public class IdentityData {

    private final Color color;
    private final Integer id;
    private final String shortname;
    private final String longname;

    public IdentityData(Color color, Integer id, String shortname, String longname) {
        this.color = color;
        this.id = id;
        this.shortname = shortname;
        this.longname = longname;
    }

    public Color getColor() {
        return color;
    }

    public Integer getId() {
        return id;
    }

    public String getShortname() {
        return shortname;
    }

    public String getLongname() {
        return longname;
    }

    @Override
    public String toString() {
        return shortname;
    }
}
