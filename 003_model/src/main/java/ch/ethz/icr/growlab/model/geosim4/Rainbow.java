package ch.ethz.icr.growlab.model.geosim4;

import java.awt.Color;

/**
 * Hands out nation colours in turn. Successive hues are a golden-angle step apart on the colour
 * wheel, so each new colour stands apart from the ones handed out before it.
 */
public class Rainbow {
    private int next;

    public Color getNext() {
        return Color.getHSBColor((next++ * 0.618034f) % 1f, 0.8f, 0.9f);
    }

    public void reset() {
        next = 0;
    }
}
