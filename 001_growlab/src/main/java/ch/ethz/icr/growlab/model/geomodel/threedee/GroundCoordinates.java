package ch.ethz.icr.growlab.model.geomodel.threedee;

/**
 * The four corners of an elevation grid, in seconds. Index 0 is the westing, which grows toward
 * the west, and index 1 the northing, which grows toward the north. A second is taken as 30.87 m,
 * one arc-second of latitude.
 */
public class GroundCoordinates {

    private static final float METERS_PER_SECOND = 30.87f;

    public double[] sw = new double[2];
    public double[] se = new double[2];
    public double[] nw = new double[2];
    public double[] ne = new double[2];

    /**
     * West-east extent.
     */
    public double lengthSeconds() {
        return sw[0] - se[0];
    }

    /**
     * South-north extent.
     */
    public double widthSeconds() {
        return nw[1] - sw[1];
    }

    public float lengthMeters() {
        return (float) lengthSeconds() * METERS_PER_SECOND;
    }

    public float widthMeters() {
        return (float) widthSeconds() * METERS_PER_SECOND;
    }
}
