package ch.ethz.icr.util.colormap;

import java.awt.Color;

/** An 11-colour Rainy colormap */
public class RainyColormapModel implements ColormapModel {

    private int SHIFT = 120;
    private int RANGE = 120;

    /** Index of first colormap entry to be used */
    private int first;
    
    /** Number of colormap entries to be used */
    private int count;
    
    /** Creates a non-broken Rainy colormap */
    public RainyColormapModel() {
        // The table has 11 entries, light at index 0 to dark blue at index 10. Each step lowers
        // red by 24 and green and blue by 10, so index 1 is (231, 180, 245).
        this(0, colormap.length);
    }
    
    /** Creates a non-broken Rainy colormap */
    public RainyColormapModel(int first) {
        // For example first 4 gives count 7, covering indices 4 to 10.
        this(first, colormap.length - first);
    }
    
    /** Creates a broken Rainy colormap */
    public RainyColormapModel(int first, int count) {
        this.first = first;
        this.count = count;
    }
    
    /**
     * first + entry must stay within 0 to 10, or ArrayIndexOutOfBoundsException is thrown.
     */
    public Color getColor(int entry) {
        return colormap[first + entry];
    }
    
    public int getColorCount() {
        return count;
    }
    
    public String toString() {
        return "Lingrey";
    }

    /** The colormap colors */
    private static final Color[] colormap = new Color[]{
        new Color(255, 191, 255),
        new Color(231, 180, 245),
        new Color(207, 169, 235),
        new Color(183, 158, 225),
        new Color(159, 147, 215),
        new Color(135, 136, 205),
        new Color(111, 125, 195),
        new Color(87, 114, 185),
        new Color(63, 103, 175),
        new Color(39, 92, 165),
        new Color(15, 81, 155),
    };
    
}
