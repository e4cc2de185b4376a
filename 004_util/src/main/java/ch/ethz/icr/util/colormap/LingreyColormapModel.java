package ch.ethz.icr.util.colormap;

import java.awt.Color;

/** A 256-colour linear grey colormap */
public class LingreyColormapModel implements ColormapModel {

    /** Index of first colormap entry to be used */
    private int first;
    
    /** Number of colormap entries to be used */
    private int count;
    
    /** Creates a non-broken Lingrey colormap */
    public LingreyColormapModel() {
        this(0, colormap.length);
    }
    
    /** Creates a broken Lingrey colormap */
    public LingreyColormapModel(int first, int count) {
        this.first = first;
        this.count = count;
    }
    
    /**
     * entry is relative to the window; first + entry must stay within 0 to 255.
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

    /** The colormap colors, black at index 0 to white at index 255 */
    private static final Color[] colormap = new Color[256];

    static {
        for (int i = 0; i < colormap.length; i++) colormap[i] = new Color(i, i, i);
    }
    
}
