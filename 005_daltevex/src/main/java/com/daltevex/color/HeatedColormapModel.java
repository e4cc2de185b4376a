package com.daltevex.color;

import java.awt.Color;

/** A 256-colour heated object colormap, white hot at entry 0 through yellow and red to black */
public class HeatedColormapModel implements ColormapModel {

    /** The colormap colors */
    private static final Color[] colormap = new Color[256];

    static {
        for (int i = 0; i < colormap.length; i++) {
            // Heat runs from 765 at entry 0 down to 0 at entry 255; red rises first, then green,
            // then blue.
            int heat = (colormap.length - 1 - i) * 3;
            colormap[i] = new Color(Math.min(heat, 255), Math.max(0, Math.min(heat - 255, 255)),
                    Math.max(0, heat - 510));
        }
    }

    public Color getColor(int entry) {
        return colormap[entry];
    }

    public int getColorCount() {
        return colormap.length;
    }
}
