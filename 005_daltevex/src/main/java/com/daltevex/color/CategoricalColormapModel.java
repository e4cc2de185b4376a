/*
 * Answers ColormapModel calls from one static colour table shared by every instance. The count is
 * the table length, so adding a colour widens the range of valid entries.
 */
package com.daltevex.color;

import java.awt.Color;

/** A 12-colour categorical colormap, one clearly different colour per category */
public class CategoricalColormapModel implements ColormapModel {

    /** The colormap colors */
    private static final Color[] colormap = new Color[]{
        new Color(228,  26,  28), new Color( 55, 126, 184), new Color( 77, 175,  74),
        new Color(152,  78, 163), new Color(255, 127,   0), new Color(255, 255,  51),
        new Color(166,  86,  40), new Color(247, 129, 191), new Color(153, 153, 153),
        new Color( 27, 158, 119), new Color(117, 112, 179), new Color(102, 166,  30),
    };

    /**
     * An entry outside 0 to 11 throws ArrayIndexOutOfBoundsException; indexes are not wrapped.
     */
    public Color getColor(int entry) {
        return colormap[entry];
    }

    public int getColorCount() {
        return colormap.length;
    }
}
