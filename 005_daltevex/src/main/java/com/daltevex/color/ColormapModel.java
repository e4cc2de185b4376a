package com.daltevex.color;

import java.awt.Color;

/**
 * A numbered table of colours.
 */
public interface ColormapModel {

    /**
     * entry runs from 0 to getColorCount() - 1.
     */
    Color getColor(int entry);

    int getColorCount();
}
